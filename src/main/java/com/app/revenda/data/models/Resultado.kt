package com.app.revenda.data.models

import java.io.Serializable

/**
 * A draw result as ResultadosPresenter keeps it; the screen prints the Impressao it receives.
 */
class Resultado : Serializable
