package com.app.revenda.utils

/**
 * Returns every rotation of the list, then each rotation reversed. Empty input gives an empty
 * list.
 */
fun Collection<Int>.combined(): List<Int> {
  var response = mutableListOf<Int>()
  val compList = mutableListOf<String>()
  this.forEach {
    var toInsert = emptyArray<Int>()
    // indexOf finds the first match, so duplicate values repeat the same rotation.
    val index = this.indexOf(it)
    toInsert += this.drop(index) // dpois do index
    toInsert += this.take(index) // na frente do index
    // toChar uses each value as a char code. [49, 50] gives "12" and "21", and the result is [12,
    // 21, 21, 12].
    compList += toInsert.map { it.toChar() }.joinToString("") // coloca num char e construi uma
  }
  val backward = mutableListOf<String>() // new list
  for(numberString in compList) { backward += numberString.toCharArray().reversed().joinToString("") } // começar do fim para o início
  compList += backward
  compList.map { response.add(it.toInt()) }
  return response
}
