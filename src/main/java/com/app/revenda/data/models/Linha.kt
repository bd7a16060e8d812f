package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * One line of an Impressao: an image (img), a separator (line) or a text with its font and alignment.
 */
class Linha(
    @JsonProperty("img")
    var img: String?,
    @JsonProperty("line")
    var line: Any?,
    @JsonProperty("text")
    var text: String?,
    @JsonProperty("fontType")
    var fontType: String?,
    @JsonProperty("align")
    var align: String?,
    @JsonProperty("fontSize")
    var fontSize: Float?,
    @JsonProperty("breakLine")
    var breakLine: Boolean?,
    @JsonProperty("isLabel")
    var isLabel: Boolean?,
    @JsonProperty("breakLineCharacter")
    var breakLineCharacter: String?,
) : Serializable
