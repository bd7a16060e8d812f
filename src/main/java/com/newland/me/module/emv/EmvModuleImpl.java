/*
 * Implements the standard EMV module for a device. The AID and CA-key maintenance methods each
 * send one request through execute and turn any exception into false, while the fetch methods cast
 * the response and return its list or item. fetchPbocLog runs a whole transaction through an
 * EmvTransControllerImpl and a private listener that collects log records, then releases a wait
 * loop through the shared pending flag. The protected methods are the device calls the transaction
 * controller makes. The read methods merge the caller's tags with the tags a result type declares,
 * encode them with toTagBytes, and wait up to TIMEOUT_SECONDS.
 */
package com.newland.me.module.emv;

import com.newland.me.command.emv.AidRequest;
import com.newland.me.command.emv.CaKeyRequest;
import com.newland.me.command.emv.ReadTagsRequest;
import com.newland.me.command.emv.SecondIssuanceRequestCmd;
import com.newland.me.command.emv.StartTransRequest;
import com.newland.me.command.emv.SwitchRequest;
import com.newland.me.command.emv.TrmnlParamsRequest;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EcTransLog;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTagRef;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvTransferException;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.module.common.emv.EpParam;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.PbocTransLog;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.module.common.emv.level2.EmvExtCardReaderListener;
import com.newland.mtype.module.common.emv.level3.EmvLevel3ControllerListener;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.BaseDevice;
import com.newland.mtypex.module.common.emv.EmvPackager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EmvModuleImpl extends EmvModuleBase
		implements
			EmvModule 
{

	/**
	 * Serves as the seconds timeout of the read and run requests below, and as the bound passed to
	 * the wait in PbocLogListener.
	 */
	private static final int TIMEOUT_SECONDS = 60;

	/**
	 * Shared by fetchPbocLog and the listener callbacks: it is true while the caller waits and is
	 * set false by onEmvFinished, onError or onFallback.
	 */
	private Boolean pending = true;

	
	/**
	 * Any exception from execute, device errors included, becomes false, so the caller never sees
	 * the cause; the other add, clear and delete methods follow the same pattern.
	 */
	@Override
	public boolean addAID(AIDConfig aid) {
		try {
			execute(AidRequest.add(aid));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean addAIDWithDataSource(byte[] aid) {
		try {
			execute(AidRequest.addRaw(aid));
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean addCAPublicKey(byte[] rid,CAPublicKey key) {
		try {
			execute(CaKeyRequest.add(rid,key));
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean addCAPublicKeyWithDataSource(byte[] key) {
		try {
			execute(CaKeyRequest.addRaw(key));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean clearAllAID() {
		try {
			execute(AidRequest.clearAll());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the same clearByRid request as clearCAPublicKeyByRid, but with a null RID.
	 */
	@Override
	public boolean clearAllCAPublicKey() {
		try {
			execute(CaKeyRequest.clearByRid(null));
		} catch (Exception e) {
			return false;
		}
		return true;

	}
	
	@Override
	public boolean clearCAPublicKeyByRid(byte[] rid) {
		try {
			execute(CaKeyRequest.clearByRid(rid));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean deleteAID(byte[] aid) {
		try {
			execute(AidRequest.delete(aid));
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean deleteCAPublicKey(byte[] rid,int index) {
		try {
			execute(CaKeyRequest.delete(rid,index));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Unlike the add and delete methods, exceptions from execute reach the caller here, and the
	 * cast expects the device to answer an AidRequest with an AidResponse.
	 */
	@Override
	public List<AIDConfig> fetchAllAID() {
		AidRequest.AidResponse response = (AidRequest.AidResponse) execute(AidRequest.fetchAll());
		return response.getAidList();
	}



	@Override
	public List<CAPublicKey> fetchAllCAPublicKey() {
		CaKeyRequest.CaKeyResponse response = (CaKeyRequest.CaKeyResponse) execute(CaKeyRequest.fetchAll());
		return response.getKeyList();
	}

	@Override
	public List<EcTransLog> fetchEcLog() {
		return null;
	}
	@Override
	public String fetchEmvData(int[] tags) {
		return null;
	}


	/**
	 * Starts a transaction with transType 0, processCode 10 and zero amounts, then blocks until a
	 * terminal callback fires. It returns listener.logs only when onEmvFinished reported success;
	 * on error, fallback, failure or interruption it returns null.
	 */
	@Override
	public List<PbocTransLog> fetchPbocLog() {
		// Resets the flag so that a false value left by an earlier call does not skip the wait.
		pending  = true;
		PbocLogListener listener = new PbocLogListener();
		EmvTransControllerImpl controller = new EmvTransControllerImpl(getOwner(), listener, TransEventHandler.pbocLogHandlers());
		controller.startEmv(0,10, new BigDecimal(0), new BigDecimal(0), false);

		// Every timed wake-up loops back to wait again, because only a callback clears pending.
		// An interrupt stops the wait. If no callback ever fires, this call never returns.
		while (pending) {
			try {
				listener.waitForResult();
			} catch (Exception e) {
				logger.error("[fetchPbocLog]:MEEmvModule fetchPbocLog 线程等待异常："+e);
				// Restores the interrupt flag and stops waiting; the result then depends on
				// whichever callback has already run.
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
					break;
				}
			}

		}
		// finished holds the success flag from onEmvFinished, so an unsuccessful finish falls
		// through with error null and returns null without logging.
		if (listener.finished) {
			return listener.logs;
		} else if (listener.error != null) {
			logger.error("[fetchPbocLog]:MEEmvModule fetchPbocLog fetchPbloLogListener抛异常："+listener.error);
		}
		return null;

	}

	@Override
	public AIDConfig fetchSpecifiedAID(byte[] aid) {
		AidRequest.AidResponse response = (AidRequest.AidResponse) execute(AidRequest.fetch(aid));
		return response.getAid();
	}

	@Override
	public CAPublicKey fetchSpecifiedCAPublicKey(byte[] rid, int keyIndex) {
		CaKeyRequest.CaKeyResponse response = (CaKeyRequest.CaKeyResponse) execute(CaKeyRequest.fetch(rid,keyIndex));
		return response.getKey();
	}

	@Override
	public String getEMVKernelVersion() {

		return null;
	}

	@Override
	public byte[] getEmvData(int tag) {
		throw new UnsupportedOperationException("not support this method!");
	}

	@Override
	public EmvTransController getEmvExtController(int controllerNo,
			EmvExtCardReaderListener listener) {
		throw new UnsupportedOperationException("not support this method!");
	}

	@Override
	public EmvTransController getEmvLevel3TransController(
			EmvLevel3ControllerListener listener,
			boolean supportPureQpbocByLevel3) {
		return null;
	}

	@Override
	public EmvTransController getEmvQueryController(
			EmvControllerListener listener) {
		return  null; 
	}

	@Override
	public EmvTransController getEmvTransController(
			EmvControllerListener listener) {
		return new EmvTransControllerImpl(getOwner(), listener,TransEventHandler.defaultHandlers());
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public byte[] getICCdata(int iccNO) {
		return null;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_EMV;
	}

	@Override
	public EmvTagRef getSystemSupportTagRef(int tag) {
		return (EmvTagRef) packager.getSupportTagMapping().get(tag);
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public boolean setEmvData(int tag, byte[] data) {
		throw new UnsupportedOperationException("not support this method!");
	}

	@Override
	public void setEpParam(EpParam epParam) {
	}

	@Override
	public boolean setTrmnlParams(TerminalConfig para) {
		try {
			execute(new TrmnlParamsRequest(para));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void setWorkingMode(EmvWorkingMode workingMode) {
		this.emvWorkingMode = workingMode;
	}

	

	@Override
	public void SetInterfaceType(int interfaTyp) {

	}


	/**
	 * Each terminal callback (finish, error, fallback) stores its result, notifies the waiter and
	 * clears pending, all under lock. onRequestTransferConfirm parses the log records, and the
	 * other prompts only log or do nothing.
	 */
	private  class PbocLogListener implements EmvControllerListener {
		private boolean finished = false;

		private Throwable error;

		private Object lock = new Object();

		/**
		 * Makes one timed wait on lock, which returns on notify, on timeout or on a spurious
		 * wake-up; that is why the caller loops on pending.
		 */
		void waitForResult() throws InterruptedException {
			synchronized (lock) {
				lock.wait(TIMEOUT_SECONDS);
			}
		}

		/**
		 * Filled only in onRequestTransferConfirm; each call appends to it, so repeated
		 * confirmations add up.
		 */
		private List<PbocTransLog> logs = new ArrayList<PbocTransLog>();
		
		@Override
		public void onEmvFinished(boolean success, EmvTransInfo info) {
			logger.debug("[onEmvFinished]:MEEmvModule fetchPbocLog onEmvFinished");
						synchronized (lock) {
								// Takes the success flag, so a failed finish leaves finished false
								// and fetchPbocLog returns null.
								finished = success;
								lock.notify();
								pending = false;


							}
		}

		@Override
		public void onError(EmvTransController controller, Exception exception) {

			synchronized (lock) {
								error = exception;
								lock.notify();
								pending = false;



							}
		}

		
		
		@Override
		public void onFallback(EmvTransInfo info) {

			synchronized (lock) {
								// Fallback counts as an error, so fetchPbocLog logs it and returns
								// null.
								error = new EmvTransferException("transfer to fallback");
								lock.notify();
								pending = false;

							}
		}

		@Override
		public void onRequestAmountEntry(EmvTransController controller,
				EmvTransInfo info) {

		}

		@Override
		public void onRequestOnline(EmvTransController controller, EmvTransInfo info) {
			logger.debug("[onRequestOnline]:MEEmvModule fetchPbocLog onRequestOnline");

		}

		@Override
		public void onRequestPinEntry(EmvTransController controller,
				EmvTransInfo info) {
			logger.debug("[onRequestPinEntry]:MEEmvModule fetchPbocLog onRequestPinEntry");


		}

		@Override
		public void onRequestSelectApplication(EmvTransController controller,
				EmvTransInfo info) {

		}

		/**
		 * Reads external tag 0xDF77 as a run of 44-byte slots and builds a PbocTransLog from the
		 * first 43 bytes of each. For example, 100 bytes give 2 records, from offsets 0 and 44,
		 * and the last 12 bytes are ignored. A parse failure is logged, and records added before
		 * it stay in logs.
		 */
		@Override
		public void onRequestTransferConfirm(EmvTransController transController, EmvTransInfo info) {




				byte[] logDate = info.getExternal(0xDF77);
				if(logDate!=null){
					try{
						// With less than one full record, no record is added.
						if (logDate.length/44 < 1) {
							logger.debug("[onRequestTransferConfirm]:MEEmvModule fetchPbocLog no full record");
						}else {
							for (int i = 0; i < logDate.length / 44; i++) {
								byte[] tmp = new byte[43];
								System.arraycopy(logDate, i*44, tmp, 0, 43);
								PbocTransLog pbocTransLog = new PbocTransLog(tmp, 43);
								logs.add(pbocTransLog);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						logger.error("[onRequestTransferConfirm]:MEEmvModule fetchPbocLog onRequestTransferConfirm异常："+e);
					}
				}
				// Confirms even when the tag is missing or parsing failed, so the transaction
				// carries on to its terminal callback.
				EmvTransController controller = (EmvTransController)transController;
				controller.transferConfirm(true);


		}

	}

	public EmvModuleImpl(BaseDevice device) {
		super(device);
	}

	protected void sendSwitch(boolean enabled) {
		execute(new SwitchRequest(enabled));
	}

	/**
	 * The HashSet drops tags that the caller and EmvCardInfo both list; tags must not be null,
	 * since addAll throws on null.
	 */
	protected EmvCardInfo readCardInfo(Set<Integer> tags) {
		Set<Integer> fullTags = new HashSet<Integer>();
		fullTags.addAll(tags);
		fullTags.addAll(AbstractEmvPackage.getRelativeTags(EmvCardInfo.class));
		ReadTagsRequest request = new ReadTagsRequest(toTagBytes(fullTags));
		ReadTagsRequest.ReadTagsResponse response = (ReadTagsRequest.ReadTagsResponse) execute(request, TIMEOUT_SECONDS, TimeUnit.SECONDS);
		return  response.toCardInfo();
	}

	/**
	 * Blocks for up to TIMEOUT_SECONDS, and the response is turned into an EmvTransInfo together
	 * with the given context.
	 */
	protected EmvTransInfo runTransaction(TransCommand command, EmvTransInfo context) {
		StartTransRequest request = new StartTransRequest(command);
		StartTransRequest.StartTransResponse response = (StartTransRequest.StartTransResponse) execute(request, TIMEOUT_SECONDS, TimeUnit.SECONDS);
		return response.toTransInfo(context);
	}

	protected EmvTransInfo runSecondIssuance(SecondIssuanceRequest secondIssuanceRequest, EmvTransInfo context) {
		SecondIssuanceRequestCmd request = new SecondIssuanceRequestCmd(secondIssuanceRequest);
		SecondIssuanceRequestCmd.SecondIssuanceResponse response = (SecondIssuanceRequestCmd.SecondIssuanceResponse) execute(request, TIMEOUT_SECONDS, TimeUnit.SECONDS);
		return  response.toTransInfo(context);
	}

	/**
	 * Works like readCardInfo, but the extra tags come from a new EmvTransInfo and the response is
	 * merged with the caller's context.
	 */
	protected EmvTransInfo runTransferInfo(Set<Integer> tags, EmvTransInfo context) {
		Set<Integer> fullTags = new HashSet<Integer>();
		fullTags.addAll(tags);
		fullTags.addAll(new EmvTransInfo().getRelativeTags());
		ReadTagsRequest request = new ReadTagsRequest(toTagBytes(fullTags));
		ReadTagsRequest.ReadTagsResponse response = (ReadTagsRequest.ReadTagsResponse)  execute(request, TIMEOUT_SECONDS, TimeUnit.SECONDS);
		return response.toTransInfo(context);
	}

	/**
	 * Concatenates ISOUtils.intToBytes(t, true) for each tag in the set's iteration order, which
	 * for a HashSet is not insertion order; an empty set gives an empty array.
	 */
	static protected byte[] toTagBytes(Set<Integer> ti){
		byte[] tagbytes;
		byte[]  bin;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for(Integer t: ti){
			bin = ISOUtils.intToBytes(t, true);

			try {
				out.write(bin);
			} catch (IOException e) {
				throw new DeviceRTException(-100,"init trans context required tag failed!");
			}
		}
		tagbytes = out.toByteArray();
		return tagbytes;
	}

	/**
	 * Static, so every instance shares it; getSystemSupportTagRef looks tags up in its support-tag
	 * mapping.
	 */
	private static final EmvPackager packager = ISOUtils.newEmvPackager();
	private DeviceLogger logger = DeviceLoggerFactory.getLogger(EmvModuleImpl.class);

	/**
	 * Returned by getOnlinePinConfig; volatile, so reads see the latest write from any thread.
	 */
	private volatile OnlinePinConfig pinConfig;




	@Override
	OnlinePinConfig getOnlinePinConfig() {
		return this.pinConfig;
	}
}
