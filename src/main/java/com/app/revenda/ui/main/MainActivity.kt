/*
 * Runs the main screen: a left drawer menu, a toolbar with a shopping-cart counter and total, and
 * a content container where screens are swapped as fragments. A drawer click goes through
 * onNavigationItemClick to startFragment, which clears the named back stack first, or to
 * pushFragment, which stacks on top. The cart lives in apostaUnica, and its update listener sends
 * every change through updateCarrinhoLabel, which refreshes the toolbar and saves the cart cache
 * on the IO dispatcher. onCreate must inflate the binding before the overlay, drawer and toolbar
 * are built, and before any cart update runs. Leaving the screen goes through finish, which asks
 * for confirmation unless logging_out was set, and an hour or more between onPause and onResume
 * forces a logout.
 */
package com.app.revenda.ui.main

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.ApostaUnico
import com.app.revenda.data.models.ItemMenu
import com.app.revenda.data.models.Loteria
import com.app.revenda.data.models.Modalidade
import com.app.revenda.data.models.NavigationItem
import com.app.revenda.data.models.PremioNovo
import com.app.revenda.databinding.ActivityMainBinding
import com.app.revenda.databinding.NavHeaderMainBinding
import com.app.revenda.ui.about.AboutFragment
import com.app.revenda.ui.busca_bilhete.BuscaBilheteFragment
import com.app.revenda.ui.busca_pre_bilhete.BuscaPreBilheteFragment
import com.app.revenda.ui.extrato.ExtratoFragment
import com.app.revenda.ui.jogos.JogosContract
import com.app.revenda.ui.jogos.JogosFragment
import com.app.revenda.ui.jogos.jogo_listagens.JogoListagensFragment
import com.app.revenda.ui.login.LoginActivity
import com.app.revenda.ui.pagamento_premios.PagamentoFragment
import com.app.revenda.ui.pre_acerto.PreAcertoFragment
import com.app.revenda.ui.resultados.ResultadosFragment
import com.app.revenda.ui.resumo_dia.ResumoFragment
import com.app.revenda.ui.shopping_cart.ShopCartFragment
import com.app.revenda.utils.Animation
import com.app.revenda.utils.AuthHelper
import com.app.revenda.utils.CacheShopCartHelper
import com.app.revenda.utils.CustomImageHelper
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.StartupDataHelper
import com.app.revenda.utils.extensions.formatDecimal
import com.app.revenda.utils.extensions.timestamp
import com.app.revenda.utils.toJSON
import com.google.zxing.integration.android.IntentIntegrator
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Serves as the JogosContract view, and also holds the cart and selection state as public fields
 * that other code can read or set.
 */
class MainActivity : AppCompatActivity(), JogosContract.View {


    /**
     * Reads through to apostaUnica on every access, so the contract always sees the same cart
     * object that this activity updates.
     */
    override val apostaUnico: ApostaUnico
        get() = apostaUnica

    /**
     * Returns the drawer layout from the binding, so it can only be used once onCreate has set
     * binding.
     */
    val rootLayout: View
        get() = binding.drawerLayout

    /**
     * Builds a full-screen dimmed overlay with a centred spinner and adds it to binding.content,
     * so binding must already be inflated; showLoading and hideLoading only toggle its visibility.
     */
    private fun injectLoadingOverlay() {
        // Create FrameLayout programmatically
        loadingOverlay = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            // Add semi-transparent background
            setBackgroundColor(Color.parseColor("#80000000")) // 50% black
            // Starts hidden, so the overlay appears only once showLoading is called.
            visibility = View.GONE

            // Add elevation to ensure it's on top
            elevation = 100f

            // Make it clickable/focusable to prevent touches to underlying views
            isClickable = true
            isFocusable = true

            // Add ProgressBar in the center
            val progressBar = ProgressBar(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            }
            addView(progressBar)
        }

        // An empty listener still consumes taps, so while the overlay is visible, touches do not
        // reach the views underneath.
        loadingOverlay.setOnClickListener { }
        // Add to the main content container
        (binding.content).addView(loadingOverlay)
    }

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * Navegação Esquerda
     */
    private lateinit var navigationAdapter: NavigationAdapter
    /**
     * Ties the drawer to the toolbar's hamburger icon; backFragmentStack turns the drawer
     * indicator back on after popping.
     */
    private lateinit var toggle: ActionBarDrawerToggle
    /**
     * Timestamp taken in onPause and compared in onResume; 0 means no pause is pending, and
     * onResume resets it to 0.
     */
    var timerPause = 0L

    /**
     * Callback for a scanned QR code, called from onActivityResult with the scanned contents and
     * an empty senha; it must be set before the scan is launched.
     */
    var onQrCodeResponse: ((qrCode: String, senha: String) -> Unit)? = null
    /**
     * Called whenever a result arrives with CODE_CALLING_WHATSAPP, whatever its result code.
     */
    var onWhatsappResponse: (() -> Unit)? = null
    /**
     * Set by closeMainActivity so that finish skips the exit confirmation dialog.
     */
    var logging_out = false

    var apostaUnica: ApostaUnico = ApostaUnico(null, null, null)
    /**
     * Every transaction from startFragment and pushFragment uses this one name, so popping it
     * inclusively removes all of them at once.
     */
    private val FRAGMENT_STACK_KEY = "Fragments_stack"
    /**
     * These lateinit selections are never assigned here; reading one before other code sets it
     * throws.
     */
    lateinit var modalidadeSelected: Modalidade
    lateinit var modalidadeMultipleSelected: List<Modalidade>
    lateinit var loteriaSelected: Loteria
    lateinit var loteriaMultipleSelected: List<Loteria>
    var jaEstaImprimindo = false
    /**
     * Replaced with the current time each time chamaJogo runs.
     */
    var dataAposta: Date? = null
    var premioSelected: List<PremioNovo> = listOf()
    /**
     * Filled in onCreate via toString, so a missing auth gives the literal string "null" rather
     * than a null value.
     */
    lateinit var idRegiao: String
    lateinit var idTerminal: String

    // Config
    val config = StartupDataHelper.loadConfig()
    val inImprimeBilhete = config.imprimeBilhete.toString()
    val inEnviaBilheteWhatsapp = config.enviaBilheteWhats.toString()
    /**
     * True only when idPrograma equals "RP15" exactly; in that case onCreate does not restore the
     * cached cart.
     */
    val idProgramaRP15 = config.idPrograma == "RP15"

    //cache
    private var saveCacheJob: Job? = null // Track the current save job


    /**
     * Each of these helpers opens ExtratoFragment with a tipo_listagem argument; chamaExtrato also
     * passes tipo_extrato, for example "diario" or "por_periodo" from the drawer.
     */
    fun chamaListagemCotacao() {
        val frag = ExtratoFragment.getStartInstance()
        val bundle = Bundle()
        bundle.putString("tipo_listagem", "cotacao")
        frag.arguments = bundle
        pushFragment(frag)
    }

    fun chamaExtratoBonus() {
        val frag = ExtratoFragment.getStartInstance()
        val bundle = Bundle()
        bundle.putString("tipo_listagem", "bonus")
        frag.arguments = bundle
        pushFragment(frag)
    }

    fun chamaExtratoFita() {
        val frag = ExtratoFragment.getStartInstance()
        val bundle = Bundle()
        bundle.putString("tipo_listagem", "fita")
        frag.arguments = bundle
        pushFragment(frag)
    }

    fun chamaExtrato(tipo: String) {
        val frag = ExtratoFragment.getStartInstance()
        val bundle = Bundle()
        bundle.putString("tipo_listagem", "extrato")
        bundle.putString("tipo_extrato", tipo)
        frag.arguments = bundle
        pushFragment(frag)
    }

    /**
     * Stamps a fresh bet date before opening the game list, so each visit starts with the current
     * time.
     */
    fun chamaJogo() {
        // SEMPRE GERA UMA NOVA DATA
        dataAposta = Date()
        pushFragment(JogoListagensFragment.startInstance)
    }

    /**
     * Calling popBackStack with a null name and INCLUSIVE removes every back stack entry, which
     * leaves only the base fragment added in onCreate.
     */
    fun backFragmentStack() {
        binding.fab.hide()

        val fm = supportFragmentManager
        fm.popBackStack(null, POP_BACK_STACK_INCLUSIVE)

        // Troca de botão ao voltar um fragment:
        toggle.isDrawerIndicatorEnabled = true
    }

    override fun onBackPressed() {
        // When the drawer is open, the press only closes it; otherwise super pops a fragment or
        // calls finish.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) binding.drawerLayout.closeDrawer(
            GravityCompat.START
        )
        else super.onBackPressed()
    }

    /**
     * The order matters: inflate and set content, then add the overlay, read the auth ids, and
     * wire up the toolbar, drawer and cart listener, all before anything can call
     * updateCarrinhoLabel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //inject loading circle progressbar
        injectLoadingOverlay()

        // Both ids are needed by updateCarrinhoLabel for the toolbar text and gerarIDBilheteUnico,
        // so they are read before the cart listener is attached.
        idRegiao = (application as RevendaApplication).defaultApi.auth?.idRegiao.toString()
        idTerminal = (application as RevendaApplication).defaultApi.auth?.id.toString()

        setSupportActionBar(binding.toolbarLayout.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = ContextCompat.getColor(this@MainActivity, R.color.colorPrimaryDark)
        }

        toggle = ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            binding.toolbarLayout.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        binding.drawerLayout.addDrawerListener(toggle)
        // Syncs the hamburger icon with the drawer's current open or closed state.
        toggle.syncState()

        setupNavigationView()
        // Every cart update refreshes the label and, with the default setaCache = true, also saves
        // the cache.
        apostaUnica.setOnUpdateListener {
            updateCarrinhoLabel()
        }

        // launchWhenStarted waits until the activity is STARTED; calling with false refreshes the
        // label without writing the just-loaded cart straight back to the cache.
        if (!idProgramaRP15){
            lifecycleScope.launchWhenStarted {
                CacheShopCartHelper.getCache(this@MainActivity)?.also {
                    apostaUnica.bilhetes = it.bilhetes
                    updateCarrinhoLabel(false)
                }
            }
        }

        setupShopCart()

        // Main Fragment setup
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.content, JogosFragment())
            transaction.commit()
        }

        (application as RevendaApplication).setMainActivity(this)
        // When flagWebView is exactly "Y", WebViewActivity opens on top right away, with this
        // activity still beneath it.
        if (config.flagWebView == "Y") startActivity(Intent(this, com.app.revenda.ui.webview.WebViewActivity::class.java))

        //inject toolbar logo
        lifecycleScope.launch {
            val customHelper = CustomImageHelper(this@MainActivity)
            val imageDrawable = customHelper.getDrawableSuspend("ic_toolbar.png")
            binding.toolbarLayout.imageViewLogo.setImageDrawable(imageDrawable)
        }

        binding.toolbarLayout.tvToolbarTerminalId.text =
            "${(application as RevendaApplication).defaultApi.auth?.idRegiao}.${(application as RevendaApplication).defaultApi.auth?.id}"

        mostraToolbar()

        //pop toolbar shortcut
        binding.toolbarLayout.imageViewLogo.setOnClickListener {
            supportFragmentManager.run {
                repeat(backStackEntryCount) {  // Safe for 0+ fragments
                    popBackStackImmediate()
                }
            }
        }
        binding.fab.hide()

    }

    /**
     * Shows the next game number: a stored NR_JOGO_KEY of 41 becomes 42, padded to "0042", giving
     * "<id>.0042". The preference is only read here, never written.
     */
    fun mostraToolbar() {
        val sharedPref = getSharedPreferences("NR_JOGO", 0)
        val nrJogo = (sharedPref.getInt("NR_JOGO_KEY", 0) + 1)
            .toString().padStart(4, '0')

        val currentTerminalId = "${(application as RevendaApplication).defaultApi.auth?.id}.$nrJogo"
        binding.toolbarLayout.tvToolbarTerminalId.text = currentTerminalId
    }

    /**
     * Combines three fixed items with the functions from startup data; when funcoes is null, only
     * the three fixed items remain.
     */
    private fun loadLeftMenuItems(): ArrayList<ItemMenu> {
        val items = ArrayList<ItemMenu>()

        // Menu Principal
        items.add(
            ItemMenu(
                NavigationItem.INICIO,
                0,
                resources.getString(R.string.inicio),
                "ic_inicio",
                ""
            )
        )
        items.add(ItemMenu(NavigationItem.JOGAR, 0, "JOGAR", "ic_inicio", ""))
        // An ordem of 999 puts SAIR last unless the server sends a larger ordem.
        items.add(
            ItemMenu(
                NavigationItem.SAIR,
                999,
                resources.getString(R.string.sair),
                "ic_sair",
                ""
            )
        )

        // Menu Carregado do Servidor
        StartupDataHelper.startupData?.appConfigs?.funcoes?.let {
            for (funcao in it) {
                items.add(
                    ItemMenu(
                        funcao.id,
                        funcao.ordem,
                        funcao.dsLabel,
                        funcao.imIconeLateral,
                        funcao.imIcone
                    )
                )
            }
        }

        // Ordena
        if (items.size > 1) items.sortBy { item: ItemMenu -> item.ordem }

        return items
    }

    private fun setupShopCart() {
        // Opens the cart with startFragment, so all pushed screens are cleared and the cart
        // becomes the only named entry.
        binding.toolbarLayout.btShopCart.setOnClickListener { view ->
            showLoading()
            startFragment(ShopCartFragment.getStartInstance())
            hideLoading()
        }
    }

    /**
     * Refreshes the count, the formatted total and the terminal text, rotates the cart icon and
     * regenerates the unique ticket id; then, unless setaCache is false, saves the cart on the IO
     * dispatcher.
     */
    fun updateCarrinhoLabel(setaCache: Boolean = true) {

        binding.toolbarLayout.btShopCart.text = "${apostaUnica.getSize()}"

        binding.toolbarLayout.btShopCartValue.text = apostaUnica.valorTotal.formatDecimal()

        binding.toolbarLayout.tvToolbarTerminalId.text =
            "${idRegiao}.${idTerminal}"

        animateShopCart()
        apostaUnica.gerarIDBilheteUnico(idRegiao, idTerminal)

        if (!setaCache) return
        // Cancels the previous save job before launching a new one, so a save that has not yet run
        // does not write after a newer update.
        saveCacheJob?.cancel()
        saveCacheJob = lifecycleScope.launch(Dispatchers.IO) {

            val unicoCopy = ApostaUnico(apostaUnica)
            unicoCopy.let {
                // Only a cart with a positive total is written, so emptying the cart leaves the
                // previous cache in place; a null JSON result is saved as an empty string.
                if (it.valorTotal > 0) {
                    val json = it.toCache().toJSON()
                    CacheShopCartHelper.setCache(this@MainActivity, json ?: "")
                }
            }

        }

    }

    /**
     * Plays the click sound, then opens the screen for the id. INICIO uses startFragment, which
     * resets the stack, while most others push. Any id not listed here, including unknown server
     * ids, shows an alert.
     */
    private fun onNavigationItemClick(jogoId: Int) {

        globalOnClick()

        when (jogoId) {
            NavigationItem.INICIO -> startFragment(JogosFragment.getStartInstance())
            NavigationItem.JOGAR -> {
                chamaJogo()
            }

            NavigationItem.PAGAMENTO_PREMIOS -> {
                pushFragment(PagamentoFragment.getStartInstance())
            }

            NavigationItem.RESUMO_DIA -> {
                pushFragment(ResumoFragment.startInstance)
            }

            NavigationItem.EXTRATO -> {
                chamaExtrato("diario")
            }

            NavigationItem.EXTRATO_POR_PERIODO -> {
                chamaExtrato("por_periodo")
            }

            NavigationItem.EXTRATO_FITA_PRECAIXA -> {
                chamaExtratoFita()
            }

            NavigationItem.LISTAGEM_COTACAO -> {
                chamaListagemCotacao()
            }

            NavigationItem.EXTRATO_BONUS -> {
                chamaExtratoBonus()
            }

            NavigationItem.RESULTADOS -> {
                pushFragment(ResultadosFragment.getStartInstance())
            }

            NavigationItem.PRE_ACERTO -> {
                pushFragment(PreAcertoFragment.getStartInstance())
            }

            NavigationItem.BUSCA_BILHETE -> {
                pushFragment(BuscaBilheteFragment.getStartInstance())
            }

            NavigationItem.BUSCA_PRE_BILHETE -> {
                pushFragment(BuscaPreBilheteFragment.getStartInstance())
            }

            NavigationItem.REPETIR_CARRINHO ->{
                repetirCarrinho()
            }

            NavigationItem.VENDER_CREDITO -> pushFragment(com.app.revenda.ui.venda_credito.VendaCreditoFragment.startInstance)

            NavigationItem.SAIR -> {
                logout()
            }

            else -> {
                showAlert("Alerta", "Erro na carga de dados?")
            }
        }
    }

    /**
     * Refuses while the cart holds anything. Otherwise, a cached cart with one ticket opens that
     * ticket in the game list, one with several tickets is loaded into the cart and its listener
     * runs, a cached cart of size 0 does nothing, and no cache shows an alert.
     */
    fun repetirCarrinho() {
        lifecycleScope.launch {
            if (apostaUnica.getSize() >= 1) {
                showAlert(
                    "Aviso",
                    "O carrinho já contém os itens salvos."
                )
                return@launch
            }

            CacheShopCartHelper.getCache(this@MainActivity)?.let { oldCart ->
                when {
                    oldCart.getSize() == 1 -> {

                        // The coroutine may resume after the activity has begun finishing, so no
                        // transaction is committed in that case.
                        if (!isFinishing && !isDestroyed) {
                            val frag = JogoListagensFragment.startInstance
                            frag.bilhete = oldCart.bilhetes[0]
                            pushFragment(frag)
                        }
                    }

                    oldCart.getSize() > 1 -> {
                        apostaUnica.bilhetes = oldCart.bilhetes
                        // Running the listener refreshes the label and saves the restored cart
                        // back to the cache.
                        apostaUnica.updateListener?.invoke()
                    }
                }
            } ?: showAlert(
                "Aviso",
                "Não há itens salvos para repetir."
            )
        }
    }

    /**
     * Needs the overlay that onCreate injected; unlike showLoading, it does not check whether the
     * overlay is initialized.
     */
    fun hideLoading() {
        loadingOverlay.visibility = View.GONE
    }

    /**
     * The view argument is ignored; every call only plays the click sound.
     */
    fun globalOnClick(view: View? = null) {
        SoundHelper.playSound(this)
    }

    fun animateShopCart() {
        Animation.rotate(binding.toolbarLayout.btShopCart)
    }

    /**
     * Clears the login first, then starts LoginActivity before this activity closes, so the user
     * lands on the login screen.
     */
    fun logout() {

        AuthHelper.logout(this)

        startActivity(Intent(this, LoginActivity::class.java))
        closeMainActivity()
    }

    /**
     * Sets logging_out before finish so no confirmation dialog appears. The popBackStack calls are
     * queued, and popBackStackImmediate then runs the pending operations and pops the named
     * entries.
     */
    fun closeMainActivity() {
        logging_out = true
        val fm = supportFragmentManager
        for (i in 0 until fm.backStackEntryCount) {
            fm.popBackStack()
        }
        fm.popBackStackImmediate(FRAGMENT_STACK_KEY, POP_BACK_STACK_INCLUSIVE)
        finish()
    }

    /**
     * The header is added as a list header at position 0, so a click at position n maps to adapter
     * item n - 1.
     */
    private fun setupNavigationView() {
        navigationAdapter = NavigationAdapter(this)
        navigationAdapter.items = loadLeftMenuItems()
        binding.leftDrawer.adapter = navigationAdapter

        // Configurar conteúdo do header manualmente
        val headerBinding = NavHeaderMainBinding.inflate(layoutInflater)

        headerBinding.btCloseNavigation.setOnClickListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }

        //inject toolbar logo
        lifecycleScope.launch {
            val customHelper = CustomImageHelper(this@MainActivity)
            val imageDrawable = customHelper.getDrawableSuspend("ic_toolbar.png")
            headerBinding.imgToolbarLogo.setImageDrawable(imageDrawable)
        }

        binding.leftDrawer.addHeaderView(headerBinding.root)
        binding.leftDrawer.setHeaderDividersEnabled(false)
        binding.leftDrawer.setFooterDividersEnabled(false)
        binding.leftDrawer.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                // Position 0 is the header view
                if (position < 1) return@OnItemClickListener
                onNavigationItemClick((navigationAdapter.items[position - 1] as ItemMenu).id)
            }
    }

    /**
     * Only results matching the IntentIntegrator request code yield a scan result; any other code,
     * including CODE_CALLING_WHATSAPP, gets null and falls through silently. Code 99 is the
     * bluetooth prompt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CODE_CALLING_WHATSAPP) {
            onWhatsappResponse?.invoke()
        }

        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(
                    this,
                    "The user decided to deny bluetooth access",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Log.i("MainActivity", "User allowed bluetooth access!")
            }
        } else {
            val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            if (scanResult != null) {
                if (scanResult.contents != null) {
                    onQrCodeResponse?.invoke(scanResult.contents, "")
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Home is the toolbar's up button; it is sent through onBackPressed, so an open drawer is
     * closed first.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_sobre -> startFragment(AboutFragment.getStartInstance())
            R.id.action_sair -> logout()
            android.R.id.home -> {
                onBackPressed()
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Pops every named entry immediately before adding the new one. For example, base, then A,
     * then B, followed by startFragment(C) leaves base and C, so back returns to the base
     * fragment.
     */
    fun startFragment(fragment: Fragment) {
        binding.fab.hide()

        val fm = supportFragmentManager
        fm.popBackStackImmediate(FRAGMENT_STACK_KEY, POP_BACK_STACK_INCLUSIVE)
        val transaction = fm.beginTransaction()
        transaction
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(R.id.content, fragment)
            .addToBackStack(FRAGMENT_STACK_KEY)
            .commit()

        // Fecha ao iniciar novo fragment
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Stacks on top without popping, so back returns to the previous screen; the drawer is closed
     * either way.
     */
    fun pushFragment(fragment: Fragment) {
        binding.fab.hide()

        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(R.id.content, fragment)
            .addToBackStack(FRAGMENT_STACK_KEY)
            .commit()

        // Fecha ao iniciar novo fragment
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Takes a string resource id; nothing happens when there is no support action bar.
     */
    fun setActionBarTitle(title: Int) {
        if (supportActionBar != null) supportActionBar!!.setTitle(title)
    }

    override fun onPause() {
        super.onPause()
        timerPause = timestamp()
    }

    override fun onResume() {
        super.onResume()
        // Em milisegundos
        // de 1 hr em 1 hr: 3.6e+6
        if (timerPause > 0 && timestamp() - timerPause >= 3.6e+6) {
            Toast.makeText(this, "Deslogado por inatividade.", Toast.LENGTH_SHORT).show()
            logout()
        }

        timerPause = 0L
    }

    /**
     * A plain back press on the root screen ends up here and shows the dialog; OK calls the real
     * finish, and cancel keeps the activity open. When logging_out is set, the activity finishes
     * directly.
     */
    override fun finish() {
        if (!logging_out) AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Saindo do app")
            .setMessage("Tem certeza que deseja fechar a aplicação?")
            .setPositiveButton(android.R.string.ok) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                super@MainActivity.finish()
            }
            .setNegativeButton(android.R.string.cancel, null).show()
        else super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Uses the AppCompat dialog; the only button just dismisses it.
     */
    fun showAlert(title: String, message: String) {
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            .show()
    }

    /**
     * Assigned only by injectLoadingOverlay during onCreate.
     */
    private lateinit var loadingOverlay: FrameLayout

    fun showLoading() {
        // A fragment restored by super.onCreate asks before the overlay is injected
        if (::loadingOverlay.isInitialized) loadingOverlay.visibility = View.VISIBLE
    }

    /**
     * An instance property compared in onActivityResult; it is initialized during construction
     * even though it is declared last.
     */
    val CODE_CALLING_WHATSAPP = 666
}
