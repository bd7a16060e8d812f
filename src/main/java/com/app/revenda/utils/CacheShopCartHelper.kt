/*
 * Persists a shopping cart as raw text in the app files directory and its save time in shared
 * preferences, then rebuilds it on read. setCache writes the timestamp and the text, and
 * deleteCache drops both the timestamp and the file. getCache checks that the file exists and is
 * recent enough, parses it into ApostaUnicoCache and rebuilds an ApostaUnico. It does this by
 * matching each stored guess against the product list from loadProdutosRealm. A cart with no
 * recorded time counts as expired, because the missing time reads as zero.
 */
package com.app.revenda.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.ApostaUnicoCache
import com.app.revenda.data.models.Produto
import com.app.revenda.ui.main.MainActivity
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CacheShopCartHelper {

    companion object {
        private const val ID_KEY = "SHOP_CART"
        private const val ID_TIME = "SHOP_TIME"
        private const val ACCESS_TOKEN_KEY = "SHOP_CART_KEY"
        private const val FILE_SHOP_CART = "shopCart.txt"

        @Suppress("ApplySharedPref")
        fun deleteCache(context: Context) {
            val pref = context.getSharedPreferences(ACCESS_TOKEN_KEY, Context.MODE_PRIVATE)
            pref.edit { remove(ID_TIME) }
            val file = File(context.filesDir, FILE_SHOP_CART)
            file.delete()
        }

        @Suppress("ApplySharedPref")
        @SuppressLint("ApplySharedPref", "MissingPermission")
        suspend fun setCache(context: MainActivity, data: String) {
            withContext(Dispatchers.IO) {
                val pref = context.getSharedPreferences(ACCESS_TOKEN_KEY, Context.MODE_PRIVATE)
                pref.edit { putLong(ID_TIME, Date().time) }
                val file = File(context.filesDir, FILE_SHOP_CART)
                file.writeText(data)
            }
        }

        // O carrinho salvo expira após 3 horas
        suspend fun getCache(context: Context): ApostaUnico? {
            return withContext(Dispatchers.IO) {
                try {
                    val pref = context.getSharedPreferences(ACCESS_TOKEN_KEY, Context.MODE_PRIVATE)
                    // Defaults to 0 when no save was recorded, which makes the age huge and forces
                    // the expired branch.
                    val lastSaveTime = pref.getLong(ID_TIME, 0)
                    val file = File(context.filesDir, FILE_SHOP_CART)
                    val now = Date()

                    // Three hours are 3 * 1000 * 60 * 60 = 10,800,000 ms, so a cart saved
                    // 10,800,000 ms ago or earlier is already expired. Both sides of 'or' are
                    // evaluated, and either one clears the cache before returning null.
                    if (!file.exists() or (now.time - lastSaveTime >= 3 * 1000 * 60 * 60)) {
                        deleteCache(context)
                        return@withContext null
                    }

                    val cacheData: String = file.readText()

                    if (cacheData.isBlank()) return@withContext null
                    //Aqui é outro apostaUnico
                    val apostaUnicoCache: ApostaUnicoCache? = cacheData.fromJSON(ApostaUnicoCache::class.java)

                    if (apostaUnicoCache == null) {
                        Log.e("CacheShopCart", "Falha ao decodificar cacheData do JSON. Abortando.")
                        return@withContext null
                    }

                    // Without products no guess can be resolved, so a failed load aborts the
                    // rebuild with null.
                    val produtos = loadProdutosRealm() ?: return@withContext null

                    val apostaRetornar = ApostaUnico(null, null, null, null)
                    with(apostaUnicoCache) {
                        apostaRetornar.idUnico = idUnico
                        apostaRetornar.idBilheteUnico = idBilheteUnico ?: ""
                        apostaRetornar.idHistorico = idHistorico
                        apostaRetornar.version = version
                        // first throws when no product, modality or lottery matches, and the !!
                        // below throws when modalidades or loterias is null. The catch at the end
                        // turns any of these into a null result, so one stale id discards the
                        // whole cart.
                        bilhetes.forEachIndexed { _, bilhete ->
                            bilhete.palpites.forEach { palpite ->
                                val produto =
                                    produtos.first { it.idProduto == palpite.idProduto }
                                val modalidade = produto.modalidades?.first {
                                    it.idModalidade == palpite.idModalidade
                                }
                                val loteria = produto.loterias?.first {
                                    it.idLoteria == bilhete.idLoteria
                                }
                                with(palpite) {
                                    val palpiteUnico = ApostaUnico.PalpiteUnico(
                                        valorPalpite,
                                        premios,
                                        produto,
                                        modalidade!!,
                                        nrRepeticao,
                                        numeros,
                                        operacao
                                    )
                                    // Each guess is added with its bilhete's scheduled date and a
                                    // one-element list holding the lottery found for that bilhete.
                                    apostaRetornar.addPalpite(
                                        produto,
                                        idModalidade,
                                        bilhete.dataApostaAgendamento,
                                        listOf(loteria!!),
                                        palpiteUnico,
                                        true
                                    )
                                }
                            }
                        }
                    }
                    return@withContext apostaRetornar
                } catch (ex: Exception) {
                    // Any exception while reading or rebuilding is logged and yields null; unlike
                    // the expired case, the stored file and timestamp are left in place.
                    Log.d("CacheShopCart", ex.message ?: "lixo")
                    null
                }
            }
        }

        @Suppress("ConvertCallChainIntoSequence")
        fun loadProdutosRealm(): List<Produto>? {
            return try {
                StartupDataHelper.loadProdutos()
            } catch (ex: Exception) {
                Log.d("Erro leitura", ex.message.toString())
                null
            }
        }
    }

}
