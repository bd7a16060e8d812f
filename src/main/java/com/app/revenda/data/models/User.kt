/*
 * Carries a mutable username and password pair whose JSON keys match the property names.
 */
package com.app.revenda.data.models

import com.fasterxml.jackson.annotation.JsonProperty

class User(
        @JsonProperty("username")
        var username: String,

        @JsonProperty("password")
        var password: String
)
