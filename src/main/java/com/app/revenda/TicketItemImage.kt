/*
 * Queued bitmap fragment; the builder sets its size from the bitmap's own pixels.
 */
package com.app.revenda

import android.graphics.Bitmap

class TicketItemImage(
    var image: Bitmap,
    override var height: Double,
    override var width: Double,
    override var align: TicketItemAlign,
    override var dropLine: Boolean
) : TicketItem {
}
