/*
 * Shared size, alignment and line-ending flag of queued ticket fragments.
 */
package com.app.revenda

interface TicketItem {
    var height: Double
    var width: Double
    var align: TicketItemAlign
    var dropLine: Boolean
}
