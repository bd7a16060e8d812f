/*
 * Builds the main menu grid from the startup app configuration plus a fixed JOGAR entry, and sends
 * each tap to the matching screen. A tap first plays a sound, then onSelectJogo chooses by entry
 * id. Some ids are handled by calling a MainActivity method and returning at once, while others
 * yield a fragment that is pushed onto the activity. The fragment depends on shared state in
 * MainActivity: parentActivity is set in onCreate, and the betting paths write dataAposta before
 * navigating. The view binding is valid only between onCreateView and onDestroyView.
 */
package com.app.revenda.ui.jogos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.app.revenda.data.models.ItemMenu
import com.app.revenda.data.models.NavigationItem
import com.app.revenda.databinding.FragmentJogosBinding
import com.app.revenda.printer.Printer
import com.app.revenda.ui.busca_bilhete.BuscaBilheteFragment
import com.app.revenda.ui.busca_pre_bilhete.BuscaPreBilheteFragment
import com.app.revenda.ui.jogos.jogo_listagens.JogoListagensFragment
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.ui.pagamento_premios.PagamentoFragment
import com.app.revenda.ui.pre_acerto.PreAcertoFragment
import com.app.revenda.ui.resultados.ResultadosFragment
import com.app.revenda.ui.resumo_dia.ResumoFragment
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.StartupDataHelper
import java.util.Date

class JogosFragment : Fragment() {
    private var _binding: FragmentJogosBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    private lateinit var parentActivity: MainActivity
    lateinit var adapter: JogosAdapter

    var printer: Printer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a MainActivity, or this cast throws. All navigation later goes through
        // this reference.
        parentActivity = activity as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentJogosBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold on to the destroyed view hierarchy.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = JogosAdapter(requireContext())
        binding.gridJogos.adapter = adapter
        adapter.onClickSelecionaJogo = ::onSelectJogo

        // Assigning through the adapter's setter also triggers notifyDataSetChanged.
        adapter.items = loadMainMenuItems()

        parentActivity.mostraToolbar()
    }

    fun globalOnClick(
        view: View? = null
    ) {
        SoundHelper.playSound(requireContext())
    }

    /**
     * Branches that do their own navigation return early. Branches that produce a fragment fall
     * through to the pushFragment call at the end. An unrecognized id shows an alert and pushes
     * nothing.
     */
    private fun onSelectJogo(jogoId: Int) {
        globalOnClick()

        val child = when (jogoId) {
            NavigationItem.JOGAR -> {
                chamaJogo()
                return
            }

            NavigationItem.PAGAMENTO_PREMIOS -> PagamentoFragment.getStartInstance()
            NavigationItem.RESUMO_DIA -> ResumoFragment.startInstance
            NavigationItem.EXTRATO -> {
                parentActivity.chamaExtrato("diario")
                return
            }
            NavigationItem.EXTRATO_POR_PERIODO -> {
                parentActivity.chamaExtrato("por_periodo")
                return
            }
            NavigationItem.EXTRATO_FITA_PRECAIXA -> {
                parentActivity.chamaExtratoFita()
                return
            }
            NavigationItem.EXTRATO_BONUS -> {
                parentActivity.chamaExtratoBonus()
                return
            }
            NavigationItem.LISTAGEM_COTACAO -> {
                parentActivity.chamaListagemCotacao()
                return
            }
            NavigationItem.RESULTADOS -> ResultadosFragment.getStartInstance()
            NavigationItem.PRE_ACERTO -> PreAcertoFragment.getStartInstance()
            NavigationItem.VENDER_CREDITO -> com.app.revenda.ui.venda_credito.VendaCreditoFragment.startInstance
            NavigationItem.BUSCA_BILHETE -> BuscaBilheteFragment.getStartInstance()
            NavigationItem.BUSCA_PRE_BILHETE -> BuscaPreBilheteFragment.getStartInstance()
            NavigationItem.REPETIR_CARRINHO -> {
                chamaRepetirCarrinho()
                return
            }

            else -> run {
                showAlert("Alerta", "Erro na carga de dados?")
                return
            }
        }

        parentActivity.pushFragment(child)
    }

    /**
     * Stamps the bet date with the current time before opening the listing, so the next screen
     * reads a fresh value from the activity.
     */
    fun chamaJogo() {
        parentActivity.dataAposta = Date()
        parentActivity.pushFragment(JogoListagensFragment.startInstance)
    }

    /**
     * Like chamaJogo, this resets dataAposta to now before the activity repeats the cart.
     */
    fun chamaRepetirCarrinho() {
        parentActivity.dataAposta = Date()
        parentActivity.repetirCarrinho()
    }

    /**
     * Only configured functions with a non-blank imIcone become entries. JOGAR is always added
     * with ordem 0, so the menu is never empty.
     */
    fun loadMainMenuItems(): List<ItemMenu> {
        val menuItems = mutableListOf<ItemMenu>()

        // When no config is stored, the menu has only the JOGAR entry.
        val appConfig = StartupDataHelper.loadAppConfig()

        if (appConfig != null) {
            appConfig.funcoes?.forEach { funcao ->
                if (!funcao.imIcone.isNullOrBlank()) {
                    menuItems.add(
                        ItemMenu(
                            id = funcao.id,
                            ordem = funcao.ordem,
                            dsNome = funcao.dsLabel,
                            menuLateralIcone = funcao.imIconeLateral,
                            menuPrincipalIcone = funcao.imIcone,
                        )
                    )
                }
            }
        }

        menuItems.add(
            ItemMenu(
                id = NavigationItem.JOGAR,
                ordem = 0,
                dsNome = "JOGAR",
                menuLateralIcone = "ic_vender_credito",
                menuPrincipalIcone = "vender_creditos",
            )
        )

        // sortBy is stable. For example, config entries with ordem 3 and 1 plus JOGAR give JOGAR,
        // 1, 3, and a config entry with ordem 0 stays ahead of JOGAR because it was added first.
        if (menuItems.size > 1) {
            menuItems.sortBy { it.ordem }
        }

        return menuItems
    }

    fun showAlert(title: String, message: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    companion object {
        fun getStartInstance(): JogosFragment = JogosFragment()
    }
}
