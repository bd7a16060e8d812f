/*
 * Settings screen shown inside MainActivity: it picks a notification sound from the raw resources,
 * lists paired Bluetooth devices and connects the chosen printer, refreshes custom images, checks
 * for app updates, changes the password through a dialog, and opens AdminActivity after a tap
 * sequence on the logo and version text. onCreate builds the AboutPresenter and registers the
 * Bluetooth-enable launcher before any view exists. onCreateView attaches the presenter and
 * inflates the binding; onDestroyView detaches it and drops the binding. Bluetooth work goes from
 * setupBluetooth either through the enable request or straight into onListBluetooth, which fills
 * the spinner and keeps btChosenDevice in step with the selection. The same button then connects
 * that device, and onBluetoothConnected stores its MAC.
 */
package com.app.revenda.ui.about

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SpinnerAdapter
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.app.revenda.R
import com.app.revenda.RevendaApplication
import com.app.revenda.databinding.FragmentAboutBinding
import com.app.revenda.printer.BluetoothPrinter
import com.app.revenda.ui.login.AboutPresenter
import com.app.revenda.ui.login.AdminActivity
import com.app.revenda.ui.main.MainActivity
import com.app.revenda.utils.ConfigUtils
import com.app.revenda.utils.CustomImageHelper
import com.app.revenda.utils.DeviceUtils
import com.app.revenda.utils.SoundHelper
import com.app.revenda.utils.UpdateHelper

import kotlinx.coroutines.launch

class AboutFragment : Fragment() {

  private var _binding: FragmentAboutBinding? = null
  /**
   * Set by the device spinner listener in onListBluetooth; null while the placeholder is selected.
   * Read by the save button and by onBluetoothConnected.
   */
  var btChosenDevice: BluetoothDevice? = null
  private lateinit var enableBluetoothLauncher: ActivityResultLauncher<Intent>
  /**
   * Together with versionClick, this counts progress through the tap sequence checked in
   * tratarClicks.
   */
  var imageClick: Int = 0
  private lateinit var parentActivity: MainActivity
  lateinit var presenter: AboutPresenter
  var versionClick: Int = 0

  // This property is only valid between onCreateView and
  // onDestroyView.
  private val binding get() = _binding!!


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The host must be a MainActivity and the application a RevendaApplication, or these casts
    // throw ClassCastException.
    val activity = requireActivity().application as RevendaApplication
    parentActivity = requireActivity() as MainActivity
    presenter = AboutPresenter(activity.defaultApi)

    // registerForActivityResult has to run before the fragment is started, which is why it happens
    // here and not on a click.
    enableBluetoothLauncher = registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
    ) { result ->
      if (result.resultCode == Activity.RESULT_OK) {
        Toast.makeText(requireContext(), "Bluetooth ativado.", Toast.LENGTH_SHORT).show()
        binding.btBluetooth.text = "SALVAR BT"
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // With no adapter, or when pairedDevices is null, an empty list is shown, which
        // leaves only the placeholder.
        val devices = bluetoothAdapter?.let {
          BluetoothPrinter.mBluetoothAdapter = it
          BluetoothPrinter.pairedDevices ?: emptyList()
        } ?: emptyList()
        onListBluetooth(devices)
      } else {
        Toast.makeText(requireContext(), "A ativação do Bluetooth foi cancelada.", Toast.LENGTH_SHORT).show()
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Paired with detachView in onDestroyView, so the presenter only holds the fragment while a
    // view exists.
    presenter.attachView(this)
    _binding = FragmentAboutBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    presenter.detachView()
    // After this, the binding getter throws, so late callbacks use _binding with safe calls
    // instead.
    _binding = null
  }

  fun onBluetoothConnected(result: Boolean) {
    // Posting to the UI thread lets this be called from any thread. The safe calls skip views that
    // were already destroyed.
    requireActivity().runOnUiThread {
      _binding?.spItensBluetooth?.isEnabled = true
      _binding?.btBluetooth?.isEnabled = true
      Toast.makeText(
        requireContext(),
        if (result) {
          // The MAC is stored only after a successful connection; setupBluetooth reads it to
          // decide whether to list devices automatically.
          ConfigUtils.saveBluetoothPrinterMAC(requireContext(), btChosenDevice?.address!!)
          "Conectado a impressora"
        } else {
          "Problema para conectar na impressora"
        },
        Toast.LENGTH_SHORT
      ).show()
    }
  }

  fun onListBluetooth(bluetoothList: List<BluetoothDevice>) {
    var selectedDeviceIndex = if (bluetoothList.isEmpty()) -1 else 0
    var btList = emptyList<String>()
    // The placeholder takes spinner position 0, so a device at list index i sits at position i +
    // 1.
    btList = btList + "- Nenhum -"
    bluetoothList.forEach { device -> btList = btList + device.name }

    if (bluetoothList.isEmpty()) {
      Toast.makeText(requireContext(), "Nenhum dispositivo Bluetooth pareado encontrado", Toast.LENGTH_SHORT).show()
    }

    val btAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, btList)

    binding.spItensBluetooth.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
        // Maps a spinner position back to a device. For example, with two devices, position 2
        // gives bluetoothList[1], and position 0 gives null.
        btChosenDevice = if (position > 0 && !bluetoothList.isEmpty() && position <= bluetoothList.size) {
          bluetoothList[position - 1]
        } else {
          null
        }
      }
      override fun onNothingSelected(parentView: AdapterView<*>) {}
    }

    val currentBtMac = ConfigUtils.getBluetoothPrinterMAC(requireContext())
    // When the saved MAC matches, say, the device at index 1, the spinner is set to position 2
    // below.
    bluetoothList.forEachIndexed { index, device ->
      if (device.address == currentBtMac) selectedDeviceIndex = index
    }

    binding.spItensBluetooth.adapter = btAdapter
    // The +1 skips the placeholder. With no MAC match, selectedDeviceIndex stays 0, so the first
    // device is selected; with no devices the placeholder is.
    binding.spItensBluetooth.setSelection(selectedDeviceIndex + 1)
    binding.spItensBluetooth.visibility = View.VISIBLE
    // This text puts the button into save mode, which the click listener in setupBluetooth checks.
    binding.btBluetooth.text = "SALVAR BT"
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.btAtualizarApp.setOnClickListener { updateApp() }
    binding.imageViewLogo.setOnClickListener({ this.tratarClicks(it) })
    binding.tvVersao.setOnClickListener({ this.tratarClicks(it) })
    binding.btTrocarSenha.setOnClickListener {
      // The dialog returns the old and new password, and the presenter call runs in
      // lifecycleScope, so it is tied to the fragment's lifecycle.
      TrocarSenhaDialog
        .Builder(requireActivity() as AppCompatActivity, this)
        .setOnAlterarSenha { oldSenha, newSenha ->
          lifecycleScope.launch { presenter.alterarSenha(oldSenha, newSenha) }
        }
        .show()
    }
    binding.btAtualizarImagens.setOnClickListener {
      // The button stays disabled until the download callback turns it back on, which blocks
      // repeated downloads.
      it.isEnabled = false
      binding.pbDownload.visibility = View.VISIBLE
      CustomImageHelper(requireContext()).checkForLogo(true) { result ->
        it.isEnabled = true
        // Safe call, because the callback can arrive after the view has been destroyed.
        _binding?.pbDownload?.visibility = View.GONE
        Toast.makeText(requireContext(), if (result) "Imagens atualizadas" else "Houve um problema no download", Toast.LENGTH_SHORT).show()
      }
    }
    // A downloaded logo replaces the layout's default image only when the helper returns one.
    var imageLogo = CustomImageHelper(requireContext()).getDrawable("ic_login.png")
    imageLogo?.let {
      binding.imageViewLogo.setImageDrawable(imageLogo)
    }

    setupSpinner()
    setupBluetooth()

    binding.tvVersao.text = "Versão: 29\nNome de Versão: 1.2.3.3991\nTipo: release\nSerial: ${DeviceUtils.getDeviceId(requireContext())}"
  }

  fun setupBluetooth() {
    // The label lets return@bluetoothAction leave only this lambda when there is no adapter.
    val bluetoothAction = bluetoothAction@{
      try {
        val bluetoothAdapterManager = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapterManager == null) {
          Toast.makeText(requireContext(), "Dispositivo não suporta Bluetooth!!", Toast.LENGTH_SHORT).show()
          return@bluetoothAction
        }
        BluetoothPrinter.mBluetoothAdapter = bluetoothAdapterManager
        // A disabled adapter leads to the system enable request; the list is then built in the
        // launcher callback set up in onCreate.
        if (!bluetoothAdapterManager.isEnabled) {
          val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
          enableBluetoothLauncher.launch(enableBtIntent) // Usar o launcher
        } else {
          binding.btBluetooth.text = "SALVAR BT"
          binding.spItensBluetooth.visibility = View.VISIBLE
          val devices = BluetoothPrinter.pairedDevices
          onListBluetooth(devices ?: emptyList())
        }
      } catch (e: Exception) {
        Log.e("AboutFragment", "Erro no bluetoothAction: ${e.message}", e)
        Toast.makeText(requireContext(), "Erro ao acessar Bluetooth: ${e.message}", Toast.LENGTH_LONG).show()
      }
    }

    // Devices are listed without a tap only when a printer MAC was saved on an earlier visit.
    if (ConfigUtils.getBluetoothPrinterMAC(requireContext()).isNotEmpty()) {
      binding.spItensBluetooth.visibility = View.VISIBLE
      bluetoothAction.invoke()
    }

    binding.btLimparDados.setOnClickListener {

    }
    binding.btBluetooth.setOnClickListener {
      // The button acts by its text. Before the list is shown, it runs bluetoothAction. After
      // that, it connects the chosen device, or clears the saved MAC when the placeholder is
      // chosen.
      if (binding.btBluetooth.text != "SALVAR BT") {
        bluetoothAction.invoke()
      } else if (btChosenDevice != null) {
        binding.spItensBluetooth.isEnabled = false
        binding.btBluetooth.isEnabled = false
        // The spinner and button disabled above are enabled again in onBluetoothConnected.
        lifecycleScope.launch {
          val printResult = BluetoothPrinter.connectDevice(btChosenDevice!!)
          onBluetoothConnected(printResult)
        }
      } else {
        // An empty MAC makes setupBluetooth skip the automatic listing next time.
        ConfigUtils.saveBluetoothPrinterMAC(requireContext(), "")
      }
    }
  }

  fun setupSpinner() {
    /* CONFIGURAR SPINNER PARA ESCOLHER SOM */
    var soundNames = emptyList<String>()
    soundNames = soundNames + "- Nenhum -"
    // Reflection over R.raw lists every raw resource name after the placeholder, so position 0
    // means no sound.
    val rawClass = R.raw::class.java
    val fields = rawClass.fields
    for (field in fields) {
      soundNames = soundNames + field.name
    }
    val soundAdapter: SpinnerAdapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, soundNames)

    binding.spSoms.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(
        parent: AdapterView<*>, view: View?, position: Int, id: Long
      ) {
        // For the placeholder name, getIdentifier finds no raw resource and returns 0. The
        // position is stored as well, so setSelection below can restore it.
        val soundId = resources.getIdentifier(soundNames.get(position), "raw", requireContext().getPackageName())
        SoundHelper.setDefaultAudio(requireContext(), soundId, position)
        SoundHelper.playSound(requireContext())
        Log.d("Aki", "Teste")
      }

      override fun onNothingSelected(parent: AdapterView<*>) {}
    }
    binding.spSoms.adapter = soundAdapter
    // The listener is already set, so restoring the saved index also plays that sound.
    binding.spSoms.setSelection(SoundHelper.getDefaultAudioIndex(requireContext()))
  }

  fun showAdmin() {
    val intent = Intent(requireContext(), AdminActivity::class.java)
    startActivity(intent)
  }

  fun showAlert(title: String, message: String) {
    AlertDialog.Builder(requireContext())
      .setTitle(title)
      .setMessage(message)
      .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
      .show()
  }

  /**
   * Starting from 0/0, the sequence logo, version, version, logo, logo, version takes the counters
   * through 1/0, 1/1, 1/2, 2/2, 3/2 and 3/3, which opens the admin screen. A tap out of order
   * resets only the counter of the view that was tapped.
   */
  fun tratarClicks(view: View) {
    // Lógica para detectar cliques em sequência
    if (view == binding.imageViewLogo) {
      if (versionClick == 2 || (versionClick == 0 && imageClick == 0)) {
        imageClick++
      } else {
        imageClick = 0
      }
    } else { // tvVersao
      if ((imageClick == 1 && versionClick < 2) || (imageClick == 3)) {
        versionClick++
      } else {
        versionClick = 0
      }
    }

    // Reseta os contadores se ultrapassarem o limite
    if (imageClick > 3) imageClick = 0
    if (versionClick > 3) versionClick = 0

    // Ativa a Activity Oculta somente se a sequência ficar completa
    if (imageClick == 3 && versionClick == 3) {
      imageClick = 0
      versionClick = 0
      showAdmin()
    }
  }

  fun updateApp() {
    binding.btAtualizarApp.isEnabled = false
    binding.pbDownload.visibility = View.VISIBLE
    lifecycleScope.launch {
      try {
        val updateHelper = UpdateHelper()
        // Progress is a percentage. For example, 512 of 2048 bytes gives 25.
        updateHelper.checkForUpdate(requireContext(), true) { bytes, totalBytes ->

          requireActivity().runOnUiThread {
            binding.pbDownload.progress = (bytes * 100 / totalBytes).toInt()
          }
        }
      } catch (e: Exception) {
        // This runs in lifecycleScope on the main thread, so the Toast can be shown directly.
        Toast.makeText(requireContext(),"Falha ao verificar atualização: ${e.message}", Toast.LENGTH_LONG).show()
      } finally {
        // The finally block re-enables the button and hides the bar whether the check succeeded or
        // failed.
        requireActivity().runOnUiThread {
          binding.btAtualizarApp.isEnabled = true
          binding.pbDownload.visibility = View.GONE
        }
      }
    }
  }

   companion object {

    /**
     * Each call returns a new fragment with no arguments.
     */
    fun getStartInstance(): AboutFragment =
      AboutFragment()

  }
}
