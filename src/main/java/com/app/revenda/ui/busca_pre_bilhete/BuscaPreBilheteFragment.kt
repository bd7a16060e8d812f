/*
 * Screen where the user types a pre-ticket code and the presenter runs the search, reporting back
 * through toasts, a loader on the search button, or a listing screen for the tickets found. The
 * presenter is built in onCreate from the application's API and printer. It is detached in
 * onDestroyView and attached again in onCreateView, so it follows the view's lifetime rather than
 * the fragment's. Navigation and the terminal and region ids come from the host, which must be
 * MainActivity or the casts throw.
 */
package com.app.revenda.ui.busca_pre_bilhete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.app.revenda.RevendaApplication
import com.app.revenda.data.models.BuscaBilhete
import com.app.revenda.databinding.FragmentBuscaPreBilheteBinding
import com.app.revenda.ui.jogos.JogosFragment
import com.app.revenda.ui.jogos.jogo_listagens.JogoListagensFragment
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.LoaderHelper
import com.app.revenda.utils.SoundHelper

import kotlinx.coroutines.launch

class BuscaPreBilheteFragment : Fragment(), BuscaPreBilheteContract.View {

    private var _binding: FragmentBuscaPreBilheteBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null then.
     */
    private val binding: FragmentBuscaPreBilheteBinding get() = _binding!!
    private var loaderHelper: LoaderHelper? = null

    // 1. 'presenter' é 'lateinit'
    private lateinit var presenter: BuscaPreBilhetePresenter



    fun globalOnClick(view: View? = null) {
        SoundHelper.playSound(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtemos a API e a impressora padrão da aplicação
        val appContainer = requireActivity().application as RevendaApplication
        val apiService = appContainer.defaultApi
        val defaultPrinter = appContainer.defaultPrinter

            // Built here so it already exists when onCreateView calls attachView; being lateinit,
            // any use before this line would throw.
            presenter = BuscaPreBilhetePresenter(
            apiService = apiService,
            printer = defaultPrinter
        )

        // 2. Anexamos a view APÓS o presenter ter sido criado
        presenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentBuscaPreBilheteBinding.inflate(inflater, container, false)
        // Needed because onDestroyView detaches the presenter while the fragment itself can
        // survive, for example on the back stack, and later get a new view.
        presenter.attachView(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btBuscarPre.setOnClickListener {
            globalOnClick(it)
            // The code is read at tap time; the view lifecycle scope cancels the search if the
            // view is destroyed before it finishes.
            viewLifecycleOwner.lifecycleScope.launch { presenter.buscar(binding.codPreBilhete.text.toString()) }
        }

        binding.btVoltar.setOnClickListener {
            globalOnClick(it)
            chamaTelaInicial()
        }

        // Created only once the binding exists; until then showLoader does nothing because of the
        // safe calls.
        loaderHelper = LoaderHelper(requireActivity(), binding.llBuscabilhete)
        presenter.start()
    }
    override fun chamaListagemComBilhete(bilhetes: BuscaBilhete) {
            val fragment = JogoListagensFragment.Companion.startInstance
            // The result is set on the listing fragment before it is pushed, so that screen
            // already has it when it starts.
            fragment.buscaBilhete = bilhetes
            (requireActivity() as MainActivity).pushFragment(fragment)
    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
    fun chamaTelaInicial() {
        val f = JogosFragment.Companion.getStartInstance()
        (requireActivity() as MainActivity).pushFragment(f)

    }


    override fun getIdTerminal(): String {
        return (requireActivity() as MainActivity).idTerminal
    }

    override fun getIdRegiao(): String {
        return (requireActivity() as MainActivity).idRegiao
    }


    companion object {
        fun getStartInstance(): BuscaPreBilheteFragment {
            val fragment = BuscaPreBilheteFragment()
            return fragment
        }
    }
    /**
     * The title is ignored, and the search button is the only control handed to LoaderHelper to
     * enable or disable.
     */
    override fun showLoader(show: Boolean, title: String?, message: String?) {
        if (show) {
            loaderHelper?.enableOn(listOf(binding.btBuscarPre), message)
        } else {
            loaderHelper?.disableOn(listOf(binding.btBuscarPre))
        }
    }

}
