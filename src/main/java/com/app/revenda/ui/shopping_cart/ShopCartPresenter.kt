/*
 * Sends a bet to the server, keeps the server's reply, and turns that reply into ticket images for
 * the printer, a PDF in the cache directory, or a WhatsApp share. apostar fills in and sends an
 * ApostaUnico, then stores both the reply (resposta) and a new ApostaUnico built from what was
 * sent (apostaPresenter). Every ticket-drawing method reads these two fields and pairs reply and
 * sent bilhetes by list position. printBilhete and buildBilhete lay out each bilhete through
 * printBilheteHeader and then printPalpites. sendWhatsapp must write bilhete.pdf through
 * saveBitmap before envieBilheteWhatsapp can share it, and flags on the presenter and on
 * MainActivity stop a ticket from being printed twice or twice at the same time.
 */
package com.app.revenda.ui.shopping_cart

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.app.revenda.R
import com.app.revenda.TicketBuilder
import com.app.revenda.TicketItemAlign
import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.RespostaBilheteUnico
import com.app.revenda.data.models.RespostaUnico
import com.app.revenda.data.remote.ApiInterface
import com.app.revenda.data.remote.RevendaAPIEvent
import com.app.revenda.printer.Printer
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.CustomImageHelper
import com.app.revenda.utils.DeviceUtils
import com.app.revenda.utils.LocationHelper
import com.app.revenda.utils.PDFUtils
import com.app.revenda.utils.StartupDataHelper
import com.app.revenda.utils.VersionInfoHelper
import com.app.revenda.utils.bitmapFrom
import com.app.revenda.utils.extensions.asString
import com.app.revenda.utils.extensions.dateNow
import com.app.revenda.utils.extensions.formatDecimal
import com.app.revenda.utils.extensions.formatMoney
import com.app.revenda.utils.extensions.parseArmyLongDate
import com.itextpdf.text.DocumentException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class ShopCartPresenter(
    val apiInterface: ApiInterface,
    val printer: Printer
) : ShopCartContract.Presenter {

    /**
     * Set by attachView, start and sendWhatsapp, and read by apostar and the WhatsApp helpers;
     * apostar needs it to be non-null.
     */
    var context: Context? = null
    private var view: ShopCartContract.View? = null
    /**
     * The bet as last sent, rebuilt after each successful reply. The drawing methods need its
     * idBilheteUnico and bilhetes, and they assert that these are non-null.
     */
    private var apostaPresenter: ApostaUnico? = null
    /**
     * Data of the last successful reply; the size of its bilhetes list sets how many tickets are
     * drawn.
     */
    var resposta: RespostaUnico? = null
    /**
     * Read once, when the presenter is built. The value "RP15" switches printPalpites to a
     * different layout.
     */
    val idPrograma = StartupDataHelper.loadConfig().idPrograma.toString()
    /**
     * True from the start of a print until the closing print reports back or a ticket fails. A
     * second printBilhete call during that time only shows a toast.
     */
    private var flagImprimindo = false
    /**
     * Set when a print starts and reset only when a ticket fails, so a successful print happens
     * once per presenter. Later calls show "já foi impresso".
     */
    private var isBoletoPrinted = false
    val appConfig = StartupDataHelper.loadAppConfig()
    /**
     * Stored by sendWhatsapp; the shown methods take the number as a parameter instead of reading
     * this field.
     */
    var celular : String = ""

    /**
     * The view's activity also serves as the context for file, package and intent work.
     */
    override fun attachView(view: ShopCartContract.View) {
        this.view = view
        context = view.parentActivity
    }

    /**
     * Runs with the loader shown and stores the reply only on success, then opens the ticket
     * dialog; every failure ends in an alert or a toast instead.
     */
    override suspend fun  apostar(
        cpf: String,
        aposta: ApostaUnico,
        idRegiao: String,
        idTerminal: String
    ) {
        view?.showLoader(true, "Apostando...","Apostando...")
        try {
            // Timestamp, location and app version are stamped onto the aposta just before sending,
            // so each send carries current values.
            aposta.dataAposta = dateNow()
            // An id is generated only while the field is empty; an aposta that already carries one
            // is sent again with the same id.
            if (aposta.idBilheteUnico == "")
                aposta.gerarIDBilheteUnico(idRegiao, idTerminal)
            // Latitude and longitude are joined with a comma from the last known location.
            aposta.latLong = "${LocationHelper.lastLocation?.latitude},${LocationHelper.lastLocation?.longitude}"
            aposta.version = VersionInfoHelper.getInfo(this.context!!)
            val resposta = apiInterface.sendEvent<RespostaUnico>(
                RevendaAPIEvent.apostar, aposta, RespostaUnico::class.java
            )
            // An error reply is handled in three ways. A message asking for an update sends the
            // user to the splash screen and stops. Any other message is shown in an alert. When
            // the message is null or empty, the API connection is also closed.
            if (resposta.error != null) {
                val message = resposta.error!!.message
                if (message != null && message.contains("antiga favor atualizar!")) {
                    view?.chamarSplashParaAtualizar()
                    view?.showToast(message)
                    return
                }
                view?.showAlert("Atenção!!", message)
                if (message.isNullOrEmpty())
                    apiInterface.close()

            } else {
                val data = resposta.data
                // A reply without idTransacao counts as a failure even when error is null, and
                // nothing is stored.
                if (data?.idTransacao == null) {
                    view?.showAlert("Erro!", "Houve algum problema ao processar a aposta.")
                } else {
                    // Both fields are replaced only here, so a failed later attempt leaves the
                    // previous ticket data in place for printing.
                    this.resposta = data
                    apostaPresenter = ApostaUnico(aposta)
                    view?.showBilheteDialog(data)
                }
            }

        } catch (e: Exception) {
            // Any exception thrown while stamping or sending ends up here, and its message is
            // added to the end of the alert.
            view?.showAlert("Erro de Conexão", "Não foi possível se comunicar com o servidor. Verifique sua internet. ${e.message}")
        } finally {
            // Runs on every path, including the early return for the update message, so the loader
            // is always hidden.
            view?.showLoader(false)
        }
    }

    /**
     * Called once the ticket dialog is dismissed; the cart view is cleared before it is closed.
     */
    override fun bilheteDidClose() {
        view?.clear()
        view?.close()
    }

    /**
     * Draws every bilhete of the last reply, with its teimosinhas, into one bitmap. The bitmap
     * starts with the custom print image or the app logo and ends with a grand total. The method
     * also stores the nrJogo of the last bilhete in shared preferences. The PDF paths use it,
     * while printBilhete builds its own image per ticket.
     */
    fun buildBilhete(context : Context): Bitmap {
        val img = CustomImageHelper(context).getBitmap("ic_impressao.png") ?: bitmapFrom(context, R.drawable.logo)

        // The factor 1.0 keeps the original size. Changing it scales the header image: 0.5 would
        // turn a 400x200 image into 200x100.
        val dstWidth = (img.width * 1.0).roundToInt()
        val dstHeight = (img.height * 1.0).roundToInt()
        val resizedBitmap = Bitmap.createScaledBitmap(img, dstWidth, dstHeight, false)
        val ticketBuilder = TicketBuilder()
        ticketBuilder.text(" ")
            .image(resizedBitmap)
        var nrJogo = 0
        for ((index, bilhete) in (resposta?.bilhetes ?: listOf()).withIndex()) {
            // Reply and sent bilhetes are paired by index. Both lists must be in the same order,
            // and the sent list must have at least as many entries, or get or the !! below throws.
            val bilheteEnviado = apostaPresenter?.bilhetes?.get(index)
            printBilheteHeader(ticketBuilder, bilhete, bilheteEnviado!!)
            printPalpites(ticketBuilder, bilheteEnviado, bilhete)
            // Overwritten on every pass, so with bilhetes numbered 7, 8 and 9 the stored value is
            // 9; with no bilhetes it stays 0.
            nrJogo = bilhete.nrJogo
            /// se tiver teimosinha
            bilhete.teimosinhas?.let { teimosinhas ->
                if (teimosinhas.isNotEmpty()) {
                    for (teimosinha in teimosinhas) {
                        // Each teimosinha gets its own header from its reply data, followed by the
                        // sent bilhete's palpites drawn against the parent reply.
                        printBilheteHeader(ticketBuilder, teimosinha, bilheteEnviado)
                        printPalpites(ticketBuilder, bilheteEnviado, bilhete)
                    }
                }
            }
        }
        /// salvar nro de jogo
        val sharedPref = context.getSharedPreferences("NR_JOGO", Context.MODE_PRIVATE)
        // apply makes the value visible in memory at once and writes it to disk asynchronously,
        // after this method may already have returned.
        with(sharedPref.edit()) {
            putInt("NR_JOGO_KEY", nrJogo)
            apply()
        }

        // The grand total is the sent aposta's valorTotal, formatted by formatMoney; no sum is
        // computed here.
        ticketBuilder.line()
            .text("TOTAL GERAL: ${apostaPresenter?.let { formatMoney(it.valorTotal) }}", Typeface.DEFAULT_BOLD, fontSize = 30f)

        val marginLeft = 0
        val marginTop = 10
        val marginRight = 0
        val marginBottom = 0
        return ticketBuilder.build(verticalSpacing = marginTop)
    }

    /**
     * Only the view is dropped; context keeps the activity until attachView or start replaces it.
     */
    override fun detachView() {
        this.view = null
    }

    @Throws(DocumentException::class, IOException::class)
    fun enviarPdfParaContatoWhatsApp(
        context: Activity,
        nomeArquivoPdf: String,
        numeroTelefone: String
    ){
        // Stops with a toast before any file work when the regular WhatsApp package is absent;
        // WhatsApp Business on its own is not accepted here.
        if (!isAppInstalled(context, "com.whatsapp")) {
            Toast.makeText(context, "O WhatsApp não está instalado.", Toast.LENGTH_SHORT).show()
            return
        }
        // PDFUtils.imageToPDF is called with cacheDir and the name first; the file shared
        // afterwards is cacheDir/<nomeArquivoPdf>.pdf.
        PDFUtils.imageToPDF(context.cacheDir, nomeArquivoPdf)
        val cacheDir = context.cacheDir
        val arquivoPdf = File(cacheDir, "$nomeArquivoPdf.pdf")
        val pdfUri = FileProvider.getUriForFile(context, "com.app.revenda.fileprovider", arquivoPdf)
        // The +55 prefix is added before non-digits are stripped, so the plus sign itself is
        // removed: "(12) 3456-7890" becomes "551234567890".
        var numero = "+55$numeroTelefone"
        numero = numero.replace("[^0-9]".toRegex(), "")

        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, pdfUri)
            `package` = "com.whatsapp"
            // The jid extra names the target chat by those digits, and the package set above
            // limits the intent to WhatsApp.
            putExtra("jid", "$numero@s.whatsapp.net")
            // The read grant on the content URI travels with the intent, so the receiving app can
            // open a file in this app's cache.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // If startActivity throws, a chooser with no package or jid is started instead. An
        // exception from the chooser itself is not caught and reaches the caller.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Falha ao abrir o chat específico. Tentando seletor...", Toast.LENGTH_SHORT).show()
            val fallbackIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, pdfUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(fallbackIntent, "Compartilhar PDF"))
        }
    }

    /**
     * Shares cacheDir/bilhete.pdf, which saveBitmap writes, with WhatsApp or WhatsApp Business,
     * and asks which one when both are installed. It returns at once when no context is set, and
     * turns any exception into a toast.
     */
    fun envieBilheteWhatsapp() {
        val currentContext = this.context ?: return // Captura o contexto

        try {
            val cacheDir = currentContext.cacheDir
            val arquivoPdf = File(cacheDir, "bilhete.pdf")

            // The file is checked, not rebuilt, so saveBitmap must have run first.
            if (!arquivoPdf.exists()) {
                view?.showToast("Erro ao gerar o arquivo PDF do bilhete.")
                return
            }

            // 2. Obter a URI segura do FileProvider
            val authority = "com.app.revenda.fileprovider"
            // getUriForFile throws IllegalArgumentException when the authority is unknown or the
            // file lies outside the paths set up for that provider; the outer catch reports this.
            val pdfUri = FileProvider.getUriForFile(currentContext, authority, arquivoPdf)

            // 3. Verificar quais apps estão instalados
            val isComum = isAppInstalled(currentContext, "com.whatsapp")
            val isBusiness = isAppInstalled(currentContext, "com.whatsapp.w4b")

            // 4. Mostrar o diálogo ou enviar direto
            when {
                isComum && isBusiness -> {
                    // Ambos instalados: Mostrar seleção
                    val options: Array<CharSequence> = arrayOf("WhatsApp", "WhatsApp Business")
                    AlertDialog.Builder(currentContext)
                        .setTitle("Enviar com")
                        .setItems(options) { dialog, item ->
                            val chosenPackage = if (item == 0) "com.whatsapp" else "com.whatsapp.w4b"
                            sendToWhatsAppPackage(chosenPackage, pdfUri)
                            dialog.dismiss()
                        }
                        .setNegativeButton("Cancelar", null)
                        .show()
                }
                // The when stops at its first match, so these two branches run only when exactly
                // one of the packages is installed.
                isComum -> {
                    // Apenas WhatsApp comum: Enviar direto
                    sendToWhatsAppPackage("com.whatsapp", pdfUri)
                }
                isBusiness -> {
                    // Apenas WhatsApp Business: Enviar direto
                    sendToWhatsAppPackage("com.whatsapp.w4b", pdfUri)
                }
                else -> {
                    // Nenhum instalado: Mostrar aviso
                    view?.showToast("Nenhuma versão do WhatsApp está instalada.")
                }
            }

        } catch (e: Exception) {
            view?.showToast("Ocorreu um erro ao tentar enviar o bilhete: ${e.message}")
            e.printStackTrace()
        }
    }


    /**
     * Helper: Enviar para um pacote específico do WhatsApp.
     */
    private fun sendToWhatsAppPackage(packageName: String, fileUri: Uri) {
        // Returns quietly when there is no context. The intent is limited to packageName and
        // grants read access to fileUri; unlike enviarPdfParaContatoWhatsApp, it sets no jid
        // extra.
        val currentContext = this.context ?: return
        try {
            val intent = Intent(Intent.ACTION_SEND).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setPackage(packageName)
                setType("application/pdf")
                putExtra(Intent.EXTRA_STREAM, fileUri)
            }
            currentContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Raised when the package has no activity for ACTION_SEND with this type.
            view?.showToast("Não foi possível abrir o $packageName. O app está instalado?")
        } catch (e: Exception) {
            view?.showToast("Erro ao enviar com o $packageName: ${e.message}")
        }
    }

    /**
     * Opens a WhatsApp web link carrying a fixed greeting for the number in celular. The PDF
     * itself is sent through the hook that sendWhatsapp stores on the parent activity.
     */
    fun envieWhatsappSimples(context: Activity, celular: String) {
        val packageManager = context.packageManager
        val intent = Intent(Intent.ACTION_VIEW)

        try {
            // Parentheses, hyphens and whitespace are removed and 55 is put in front: "(12)
            // 3456-7890" becomes "551234567890". Other characters, such as "+" or ".", are kept.
            val s: String = celular.replace("(", "").replace(")", "")
            val replace = s.replace("-", "")

            val numberWithCode = "55" + Regex("\\s").replace(replace, "")
            val message = "Olá .. seu bilhete será enviado em seguida..."

            // The message is URL-encoded as UTF-8, so spaces and accented letters survive as query
            // text.
            val url =
                "https://api.whatsapp.com/send?phone=$numberWithCode&text=" + URLEncoder.encode(
                    message, "UTF-8"
                )

            intent.data = Uri.parse(url)

            // Check if the device has an app to handle URLs
            if (intent.resolveActivity(packageManager) != null) {
                // The request code is the parent activity's CODE_CALLING_WHATSAPP, or 666 when no
                // view or activity is attached.
                val code = view?.parentActivity?.CODE_CALLING_WHATSAPP ?: 666
                context.startActivityForResult(intent, code)
            }
        }catch (e: Exception){
            // A failure to encode the message or start the activity is only logged.
            e.printStackTrace()
        }
    }

    /**
     * Asks the package manager for the package; a package it cannot find throws
     * NameNotFoundException and counts as not installed. Other exceptions pass to the caller.
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Prints the tickets of the last reply unless a guard stops it; the guards are checked in
     * order. On an emulator or developer device, the combined ticket is saved as bilhete.pdf
     * instead. Otherwise a print already running on MainActivity, one running on this presenter,
     * or one already done each shows a toast and calls callback. Only the remaining case starts a
     * worker thread that prints. Every branch except the first needs context to be a MainActivity.
     */
    override suspend fun printBilhete(context: Context, callback: () -> Unit) {
        // This branch does not call callback.
        if (DeviceUtils.isEmulator() || DeviceUtils.checkIsDeveloperLocalDevice(context)) {
            if(!saveBitmap(buildBilhete(context),context ))
                view?.showAlert("Erro", "Problema para salvar o bilhete no dispositivo.")
            view?.showToast("Emulador detectado! Bilhete salvo em jpg!")

        } else if ((context as MainActivity).jaEstaImprimindo) {
            view?.showToast("Bilhete já está sendo impresso!")
            callback()
        }
        else if (flagImprimindo) {
            view?.showToast("Bilhete está sendo impresso ... aguarde ... ")
            callback()
        } else if (!isBoletoPrinted) {
            var flagError = false
            // Both flags are set on the calling thread before the worker starts, so a second call
            // that arrives at once already sees them.
            flagImprimindo = true
            isBoletoPrinted = true
            // Printing runs on a plain thread because each ticket waits on a latch. Waiting on the
            // main thread would freeze the UI for up to 2 s per ticket.
            Thread(Runnable {
                (context as MainActivity).jaEstaImprimindo = true
                val img = CustomImageHelper(context).getBitmap("ic_impressao.png") ?: bitmapFrom(context, R.drawable.logo)
                val dstWidth = (img.width * 1.0).roundToInt()
                val dstHeight = (img.height * 1.0).roundToInt()
                val resizedBitmap = Bitmap.createScaledBitmap(img, dstWidth, dstHeight, false)
                // Only this first builder gets the header image; the builders created after each
                // ticket start empty.
                var ticketBuilder = TicketBuilder()
                ticketBuilder.text(" ")
                    .image(resizedBitmap)
                // Counts the drawn bilhetes; the count decides below whether the grand total is
                // printed.
                var quantidadeBilhetes = 0
                for ((index, bilhete) in (resposta?.bilhetes ?: listOf()).withIndex()) {
                    quantidadeBilhetes++
                    val bilheteEnviado = apostaPresenter?.bilhetes?.get(index)
                    // Uses the same pairing by position as buildBilhete.
                    printBilheteHeader(ticketBuilder, bilhete, bilheteEnviado!!)
                    printPalpites(ticketBuilder, bilheteEnviado, bilhete)
                    /// se tiver teimosinha
                    bilhete.teimosinhas?.let { teimosinhas ->
                        if (teimosinhas.isNotEmpty()) {
                            for (teimosinha in teimosinhas) {
                                printBilheteHeader(ticketBuilder, teimosinha, bilheteEnviado)
                                printPalpites(ticketBuilder, bilheteEnviado, bilhete)
                            }
                        }
                    }

                    val marginLeft = 0
                    val marginTop = 10
                    val marginRight = 0
                    val marginBottom = 0
                    // Each bilhete with its teimosinhas becomes one bitmap and one print job, so
                    // three bilhetes give three images plus the closing one.
                    val bitmap = ticketBuilder.build(verticalSpacing = marginTop)
                    val latch = CountDownLatch(1)
                    printer.printImageWithThread(bitmap) { isFinished ->
                        // volta para o thread principal para mostrar o alerta
                        if (!isFinished) {
                            // A failed ticket does not stop the loop; later tickets are still
                            // printed. The flag only holds back the closing print and the success
                            // toast.
                            flagError = true
                            Handler(Looper.getMainLooper()).post {
                                view?.showAlert(
                                    "Erro",
                                    "Foi identificado algum problema para impressão. Tente novamente!"
                                )
                            }
                        }
                        latch.countDown()
                    }
                    // flagError is set from the printer callback, which runs off the main thread.
                    // It is read once that callback has released the latch, or after 2 s for the
                    // printers that never call back. The bitmap is recycled after the same wait.
                    latch.await(2, TimeUnit.SECONDS)
                    bitmap.recycle()
                    // The builder is replaced after every ticket, so each ticket is printed once.
                    ticketBuilder = TicketBuilder()
                }

                // With one ticket the closing print holds only the builder left after the loop (an
                // empty one). The grand total is added only for two or
                // more tickets.
                if (!flagError) {
                    // As in buildBilhete, the total is the sent aposta's valorTotal; nothing is
                    // summed here.
                    if (quantidadeBilhetes > 1) {
                        ticketBuilder.line()
                            .text(
                                "TOTAL GERAL: ${apostaPresenter?.let { formatMoney(it.valorTotal) }}",
                                Typeface.DEFAULT_BOLD,
                                fontSize = 30f
                            )
                            .text(" ")
                    }
                    val marginLeft = 0
                    val marginTop = 10
                    val marginRight = 0
                    val marginBottom = 0
                    val bitmap = ticketBuilder.build(verticalSpacing = marginTop)
                    // The closing print is not awaited, so flagImprimindo stays set until its
                    // callback runs, which may be after the thread has ended.
                    printer.printImageWithThread(bitmap) { isFinished ->
                        if (!isFinished) {
                            Handler(Looper.getMainLooper()).post {
                                view?.showAlert(
                                    "Erro",
                                    "Foi identificado algum problema para impressão. Tente novamente!"
                                )
                            }
                        }
                        // On success flagImprimindo is cleared here, in the callback of the
                        // closing print.
                        flagImprimindo = false
                    }
                } else {
                    // After a failed ticket both flags are cleared, so the next printBilhete call
                    // prints every bilhete again.
                    flagImprimindo = false
                    isBoletoPrinted = false
                }

                // The success toast and callback are posted only when no ticket failed.
                if (!flagError) {
                    // Posted to the main looper because this code runs on the worker thread, so
                    // callback also runs on the main thread.
                    Handler(Looper.getMainLooper()).post {
                        view?.showToast("Bilhete foi impresso!")
                        callback()
                    }
                }
                // Cleared as the worker thread's last step, on the success and failure paths
                // alike.
                context.jaEstaImprimindo = false
            }).start()
        }
        else
        {
            view?.showToast("Bilhete já foi impresso!")
            callback()
        }
    }

    /**
     * Draws the header of one bilhete or teimosinha: the reply's heading, the ticket id and issue
     * time from resposta, the second dot-separated part of idBilheteUnico, nrJogo padded to five
     * digits, the contest date from the reply, and the lottery name from the sent bilhete.
     * idBilheteUnico must be set and contain at least one dot, or the !! or the [1] index throws.
     * For example, nrJogo 42 prints "NR JOGO: 00042".
     */
    fun printBilheteHeader(
        ticketBuilder: TicketBuilder,
        bilheteResposta: RespostaBilheteUnico?,
        bilheteEnviado: ApostaUnico.BilheteUnico?
    ) {
        ticketBuilder
            .text(
                bilheteResposta?.msgCabecalho ?: "", Typeface.DEFAULT_BOLD, TicketItemAlign.Center)
            .text("Nº Bilhete:", Typeface.DEFAULT_BOLD, dropLine = false)
            .text(apostaPresenter?.idBilheteUnico!!, align = TicketItemAlign.Right)
            .text("Emissão:", Typeface.DEFAULT_BOLD, dropLine = false)
            .text(
                resposta?.let { parseArmyLongDate(it.dtAposta) }?.asString("dd/MM/yyyy HH:mm:ss")
                    ?: "", align = TicketItemAlign.Right
            )
            .text(" ", dropLine = true)
            .text(
                apostaPresenter?.idBilheteUnico!!.split(".")[1],
                Typeface.DEFAULT_BOLD,
                fontSize = 30f,
                dropLine = false
            )
            .text(
                "NR JOGO: ${bilheteResposta?.nrJogo.toString().padStart(5,'0')}",
                align = TicketItemAlign.Right,
                fontSize = 30f
            )
            .text("Data Aposta: ", Typeface.DEFAULT_BOLD, fontSize = 30f, dropLine = false)
            .text(
                bilheteResposta?.let { parseArmyLongDate(it.dtConcurso) }
                    ?.asString("dd/MM/yyyy") ?: "", align = TicketItemAlign.Right, fontSize = 30f
            )
            .text(bilheteEnviado?.dsLoteria ?: "", Typeface.DEFAULT_BOLD, fontSize = 32f)
    }

    /**
     * Draws each palpite of the sent bilhete, then the bilhete footer. The footer holds the total,
     * the optional milhar brinde and drawn result, the security locator, a QR code and the footer
     * texts from appConfig. Numbers are laid out in one of three ways, chosen by idPrograma and
     * the palpite's idModalidade.
     */
    fun printPalpites(
        ticketBuilder: TicketBuilder,
        bilhete: ApostaUnico.BilheteUnico?,
        bilheteResposta: RespostaBilheteUnico?
    ) {
        var total = 0.0
        for (palpite in bilhete?.palpites ?: listOf()) {
            // Under "RP15" the prize label is left out of the heading.
            val nomeModalidade = if(idPrograma != "RP15")
                palpite.modalidade.toString() + " " + palpite.getPremioLabel()
            else
                palpite.modalidade.toString()
            ticketBuilder.text(nomeModalidade, Typeface.DEFAULT_BOLD, fontSize = 30f, dropLine = true)
            // A contest id of 0 leaves out the CONCURSO line.
            if (bilheteResposta?.idConcurso != 0)
                ticketBuilder.text(
                    "CONCURSO: ${bilheteResposta?.idConcurso.toString()}",
                    Typeface.DEFAULT_BOLD,
                    fontSize = 30f,
                    dropLine = true
                )
            // Each numero is split at dots and printed three parts per line: "01.02.03.04.05"
            // gives "01.02.03" and "04.05" on two lines. A blank line separates one numero from
            // the next.
            if ((palpite.idModalidade == "E" && idPrograma != "RP15") || palpite.idModalidade == "P") {
                // cada número em grupos de 3 partes, um grupo por linha e uma linha em branco entre os números
                val splitPalpites = palpite.numeros.map { numero ->
                    numero.split(".").chunked(3).map { it.joinToString(".") }
                }
                val palpiteString = splitPalpites.map { it.joinToString("\n") }
                    .joinToString("\n\n")
                ticketBuilder.text(
                    palpiteString,
                    Typeface.DEFAULT_BOLD,
                    fontSize = 30f,
                    dropLine = true
                )
            }
            else if(idPrograma == "RP15" && listOf("N","F","H","L").contains(palpite.idModalidade)){
                val splitPalpites = palpite.numeros.map { it.chunked(1) }
                val palpiteString = splitPalpites.map { it.joinToString(".") }
                    .joinToString(" - ")
                ticketBuilder.text(
                    palpiteString,
                    Typeface.DEFAULT_BOLD,
                    fontSize = 30f,
                    dropLine = true
                )
            }
            else {
                // Every other case prints the numeros unchanged, joined by " - ".
                val palpiteString = palpite.numeros.joinToString(" - ") {it.toString()}
                ticketBuilder.text(
                    palpiteString,
                    Typeface.DEFAULT_BOLD,
                    fontSize = 30f,
                    dropLine = true
                )
            }
            // total sums only this bilhete's palpites and is printed as TOTAL below; the grand
            // total comes from the aposta instead.
            total += palpite.valorTotal
            if(this.idPrograma == "RP15") {
                for (premio in palpite.premiosEnvio) {
                    // The number of decimals is read from the Double's text form and kept between
                    // 2 and 8. 0.125 gives "0.125", with three digits after the dot, so three
                    // decimals are shown; 10.0 has one digit and is raised to 2.
                    val valor = premio.valor.toString()
                    val decimalPos = valor.indexOf(".") + 1
                    val quantidadeDigitos = valor.substring(decimalPos).length
                    val quantidadeDigitosMoney =
                        when (quantidadeDigitos) {
                            in 0..2 -> 2
                            in 3..8 -> quantidadeDigitos
                            else -> 8
                        }
                    ticketBuilder.text(premio.getPremioLabel(palpite.idModalidade), Typeface.DEFAULT_BOLD, dropLine = false)
                    // The unit value is padded to 6 characters and the total to 8, so the two
                    // amounts line up in columns from one prize line to the next.
                    ticketBuilder.text(
                        "R$ ${formatDecimal(premio.valor, quantidadeDigitosMoney).padStart(6, ' ')} R$ ${premio.valorTotal.formatDecimal().padStart(8, ' ')}",
                        Typeface.DEFAULT_BOLD, align = TicketItemAlign.Right
                    )
                }
                // In RP15 only, this trailer line repeats nrJogo and the issue time after each
                // palpite.
                val nrJogo = bilheteResposta?.nrJogo.toString().padStart(5,'0')
                val dtEmissao = resposta?.let { parseArmyLongDate(it.dtAposta) }?.asString("dd/MM/yyyy HH:mm:ss") ?: ""
                ticketBuilder.text("x-x $nrJogo $dtEmissao x-x\n", align = TicketItemAlign.Center, fontSize = 20f, dropLine = true)
            } else{
                // Outside RP15, each palpite ends with its quantity and its money total.
                ticketBuilder.text("    Qtd: ${palpite.qtdPalpites()}", Typeface.DEFAULT_BOLD, fontSize = 30f, dropLine = false)
                    .text(formatMoney(palpite.valorTotal), Typeface.DEFAULT_BOLD, align = TicketItemAlign.Right, fontSize = 30f)
            }
        }
        //////// MILHAR BRINDE

        if (!bilheteResposta?.milharBrinde.isNullOrEmpty())
            // Printed only when the reply has a non-empty milharBrinde.
            ticketBuilder.text("Milhar Brinde: ${bilheteResposta?.milharBrinde}", Typeface.DEFAULT_BOLD, align = TicketItemAlign.Center, dropLine = false)

        ticketBuilder.text(" ", dropLine = true)
            .text("TOTAL: ${formatMoney(total)}", Typeface.DEFAULT_BOLD, fontSize = 32f)
        /////////////////// O QUE FOI SORTEADO
        if (!bilheteResposta?.resultado.isNullOrEmpty())
            // "#" in the result text marks a line break, so "A#B" prints on two lines; the footer
            // text below uses the same rule.
            ticketBuilder.text(
                bilheteResposta?.resultado?.replace("#", "\n").toString(),
                Typeface.DEFAULT_BOLD, align = TicketItemAlign.Center, fontSize = 32f
            )

        // codConcurso is the same second dot-separated part of idBilheteUnico that the header
        // shows.
        val codConcurso = apostaPresenter?.idBilheteUnico!!.split(".")[1]
        val nrJogo = bilheteResposta?.nrJogo.toString().padStart(5,'0')
        // The contest date as twelve digits, day first, down to the minute. The QR content joins
        // codConcurso, the five-digit nrJogo, this date and the fixed ending "001". With
        // codConcurso "123" and nrJogo 42 it starts with "12300042".
        val dataSorteio = bilheteResposta?.let { parseArmyLongDate(it.dtConcurso) }?.asString("ddMMyyyyHHmm")
        ////////// LOCALIZADOR
        ticketBuilder.text(
            "${resposta?.cdSegurancaUnico}-${bilheteResposta?.nrJogo}",
            align = TicketItemAlign.Center,
            fontSize = 20f
        ).qrCode("$codConcurso$nrJogo${dataSorteio}001", 250, 250)
            .text(appConfig?.msgValidadePremio ?: "", align = TicketItemAlign.Center, fontSize = 22f)
            .text(appConfig?.msgRodape?.replace("#","\n") ?: "", align = TicketItemAlign.Center, fontSize = 22f)
            .text("\n", dropLine = true)
            .text("____________________", Typeface.MONOSPACE, align = TicketItemAlign.Center)
            .text(
                codConcurso + "/" + nrJogo,
                Typeface.DEFAULT_BOLD,
                align = TicketItemAlign.Center, fontSize = 22f
            )
            .text("\n", dropLine = true)
    }

    // Função para salvar um Bitmap em um arquivo PDF no cacheDir
    fun saveBitmap(bitmap: Bitmap , context: Context): Boolean {
        // Writes the bitmap as a one-page PDF of the same size to cacheDir/bilhete.pdf, replacing
        // any earlier file. It then recycles the bitmap, so callers must not use the bitmap
        // afterwards. It returns true only when the written file is non-empty; any exception is
        // logged and gives false.
        try {
            val pdfDocument = PdfDocument()

            val pageInfo = PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create()

            val page = pdfDocument.startPage(pageInfo)
            val canvas: Canvas = page.canvas

            // The page is filled white first, so transparent areas of the bitmap come out white.
            canvas.drawColor(android.graphics.Color.WHITE)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            pdfDocument.finishPage(page)

            val outputFile = File(context.cacheDir, "bilhete.pdf")
            FileOutputStream(outputFile).use { fos ->
                pdfDocument.writeTo(fos)
            }

            pdfDocument.close()
            bitmap.recycle()
            return outputFile.length() > 0
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Writes the same output file as saveBitmap, but cuts the image into pages at most
     * maxPageHeight pixels tall, and does not recycle the bitmap. A height of 1200 gives pages of
     * 500, 500 and 200.
     */
    fun saveBitmapPaginado(bitmap: Bitmap, context: Context): Boolean {
        val pageWidth = bitmap.width
        val maxPageHeight = 500 // Ajuste este valor conforme o tamanho das seções do seu bilhete

        try {
            val pdfDocument = PdfDocument()
            var yOffset = 0
            var pageNumber = 1

            while (yOffset < bitmap.height) {
                val remainingHeight = (bitmap.height - yOffset)
                val pageHeight = if (remainingHeight > maxPageHeight) maxPageHeight else remainingHeight

                val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create()
                val page = pdfDocument.startPage(pageInfo)
                val canvas: Canvas = page.canvas

                canvas.drawColor(android.graphics.Color.WHITE)

                // Drawing at a negative y moves the image up by yOffset, so the page, clipped to
                // its own height, shows only the next slice.
                canvas.drawBitmap(bitmap, 0f, -yOffset.toFloat(), null)

                pdfDocument.finishPage(page)

                yOffset += pageHeight
                pageNumber++
            }

            val outputFile = File(context.cacheDir, "bilhete.pdf")
            FileOutputStream(outputFile).use { fos ->
                pdfDocument.writeTo(fos)
            }

            pdfDocument.close()
            return outputFile.exists() && outputFile.length() > 0
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Saves the combined ticket as bilhete.pdf. For tipo "Contato" it then shares the file
     * directly. For any other tipo it first opens a chat with celular and leaves the PDF share to
     * the hook stored on the parent activity, and context must then be an Activity.
     */
    override fun sendWhatsapp(context: Context, celular: String, tipo: String) {
        try {
            this.celular = celular
            this.context = context

            if(!saveBitmap(buildBilhete(context),context ))
                view?.showAlert("Erro", "Problema para salvar o bilhete no dispositivo.")
            else{
                when (tipo) {
                    "Contato" -> {
                        envieBilheteWhatsapp()
                    }

                    else -> {
                        // Stored on the parent activity before the chat opens; the presenter
                        // itself does not call this hook.
                        view?.parentActivity?.onWhatsappResponse = { envieBilheteWhatsapp() }
                        envieWhatsappSimples(context as Activity, celular)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from building, saving or sending ends in the same save-error alert.
            e.printStackTrace()
            view?.showAlert("Erro", "Problema para salvar o bilhete no dispositivo.")
        }
    }

    /**
     * Refreshes context from the view's activity; with no view attached, it becomes null.
     */
    override fun start() {
        context = this.view?.parentActivity
    }


}
