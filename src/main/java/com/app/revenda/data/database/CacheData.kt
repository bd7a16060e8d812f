/*
 * One cached entry: a string payload tagged with an integer type, reference date, lottery id and
 * crc.
 */
package com.app.revenda.data.database

import java.io.Serializable
import java.util.Date

class CacheData(
    var id: String,
    var type: Int,
    var data: String,
    var referenceDate: Date,
    var idLoteria: Int,
    var crc: String
) : Serializable
