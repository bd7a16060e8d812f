/*
 * Horizontal placement of a fragment: flowing left, centered or flush right.
 */
package com.app.revenda

enum class TicketItemAlign {
    Left,
    Center,
    Right
}
