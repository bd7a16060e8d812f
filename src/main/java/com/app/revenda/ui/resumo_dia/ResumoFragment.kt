/*
 * Shows the daily-summary screen and hands its work to a ResumoPresenter built from the
 * application's API and printer. The presenter is attached when the view is inflated and detached
 * when it is destroyed, so results that arrive later reach no view. Loading and printing run in
 * the view lifecycle scope, which cancels them along with the view. The presenter reports back
 * through showLoader, showResumoDia and showToast.
 */
package com.app.revenda.ui.resumo_dia

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.app.revenda.RevendaApplication
import com.app.revenda.databinding.FragmentResumoDiaBinding
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.extensions.asString
import com.app.revenda.utils.extensions.formatMoney

import kotlinx.coroutines.launch

class ResumoFragment : Fragment(), ResumoContract.View {

    private lateinit var presenter: ResumoPresenter
    private lateinit var parentActivity: MainActivity
    private var progressDialog: ProgressDialog? = null

    private var _binding: FragmentResumoDiaBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    companion object {
        val startInstance: Fragment
            get() = ResumoFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws unless the host is a MainActivity, and that activity's application
        // supplies the API and printer below.
        parentActivity = (activity as MainActivity)
        val app = parentActivity.application as RevendaApplication
        val apiService = app.defaultApi
        val prt = app.defaultPrinter
        presenter = ResumoPresenter(apiService, prt)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentResumoDiaBinding.inflate(inflater, container, false)
        // Attaching here, before onViewCreated starts the load, lets start1 show the loader and
        // the result on this view.
        presenter.attachView(this)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog belongs to the activity window, so it is closed here rather than left open
        // after the view is gone.
        progressDialog?.dismiss()
        progressDialog = null
        // Clears the presenter's reference so the destroyed view is neither kept in memory nor
        // updated.
        presenter.detachView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btImprimir.setOnClickListener {
            // Each tap launches a print that uses whatever summary the last load stored, so before
            // a successful load the ticket prints with empty values.
            viewLifecycleOwner.lifecycleScope.launch {
                presenter.printResumo(requireContext())
            }
        }

        // Runs each time the view is created, so the summary is fetched again, for example on
        // return from the back stack.
        viewLifecycleOwner.lifecycleScope.launch {
            presenter.start1()
        }
    }

    override fun showLoader(flag: Boolean, title: String?, message: String?) {
        if (flag) {
            // The dialog is indeterminate and cannot be cancelled, so it stays until
            // showLoader(false) runs, and a null title or message becomes empty text.
            progressDialog = ProgressDialog.show(parentActivity, title ?: "", message ?: "", true, false)
        } else {
            progressDialog?.dismiss()
        }
    }

    override fun showResumoDia(resumo: ResumoDiaModel) {
        // The null-safe binding skips the update if the view has already been destroyed.
        _binding?.apply {
           tvInfo.text =
               "DATA: ${resumo.dataEmissao.asString("dd/MM/yyyy - HH:mm")}\n" +
                       "MÁQUINA: ${resumo.terminal}\n" +
                       "QUANTIDADE: ${resumo.quantidade}"

            tvValorTotal.text = "TOTAL: ${resumo.valorTotal!!.formatMoney()}"

        }
    }

    override fun showToast(message: String) {
        Toast.makeText(parentActivity, message, Toast.LENGTH_SHORT).show()
    }

}
