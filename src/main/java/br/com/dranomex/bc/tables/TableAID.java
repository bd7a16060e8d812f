/*
 * Parses one fixed-width text record of an application table into an EMV parameter object, plus a
 * few plain fields and contactless byte arrays. Each CommandField gives a character offset and
 * width inside the record. setEmv_param reads the fields in a fixed order: general terminal and
 * application values, then a kernel id chosen from a one-character selector, then kernel-specific
 * contactless settings. The contactless settings apply only when the record's declared length
 * reaches 314, and a second layer of flags only when it reaches 340. The String constructor and
 * deserialization both run that parse, while the copy constructor clones an already parsed
 * instance. Serialization writes only the raw record string, so every derived field is rebuilt
 * from it.
 */
package br.com.dranomex.bc.tables;

import android.util.Log;

import br.com.dranomex.bc.CommandField;
import br.com.dranomex.bc.EmvParam;

import com.newland.emv.jni.type.emvparam;
import com.newland.pos.sdk.emv.EmvModule;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * Inherits the record, type and redeId fields that the parse fills. Offsets below are character
 * positions; for example, aidBytes spans characters 10 to 41.
 */
public class TableAID extends TableRecord {
   /**
    * Each CommandField is an (offset, length) pair in characters of the record. registerLen is the
    * declared record length, parsed from the first three characters, and it gates the contactless
    * sections.
    */
   static CommandField registerLen = new CommandField(0, 3);
   static CommandField typeCode = new CommandField(3, 1);
   static CommandField acqCode = new CommandField(4, 2);
   static CommandField indexCode = new CommandField(6, 2);
   static CommandField aidLenCode = new CommandField(8, 2);
   /**
    * Only the first aidLen bytes of this field's conversion are kept as the AID.
    */
   static CommandField aidBytes = new CommandField(10, 32);
   static CommandField appTypeCode = new CommandField(42, 2);
   static CommandField defaultTdol = new CommandField(44, 16);
   static CommandField defaultDdol = new CommandField(60, 2);
   static CommandField appVersion = new CommandField(62, 4);
   static CommandField ctlessTacOnlineCode = new CommandField(66, 4);
   static CommandField ctlessTacDenialCode = new CommandField(70, 4);
   static CommandField termCountryCode = new CommandField(74, 3);
   static CommandField currencyCode = new CommandField(77, 3);
   static CommandField currencyExponent = new CommandField(80, 1);
   /**
    * Read twice: once as bytes for emvParam._merchant_id, and again as text each time
    * getMerchantID is called.
    */
   static CommandField merchantIdField = new CommandField(81, 15);
   static CommandField merchantCategory = new CommandField(96, 4);
   static CommandField terminalId = new CommandField(100, 8);
   static CommandField terminalCap = new CommandField(108, 6);
   static CommandField addCap = new CommandField(114, 10);
   static CommandField kernelType = new CommandField(124, 2);
   static CommandField tacDefault = new CommandField(126, 10);
   static CommandField tacDenial = new CommandField(136, 10);
   static CommandField tacOnline = new CommandField(146, 10);
   static CommandField floorLimit = new CommandField(156, 8);
   static CommandField transType = new CommandField(164, 1);
   static CommandField zeroAmountAllow = new CommandField(165, 1);
   static CommandField kernelIdSelector = new CommandField(166, 1);
   /**
    * The three contactless limits are converted with the two-argument parseByte overload, unlike
    * the other numeric fields.
    */
   static CommandField clLimit = new CommandField(167, 8);
   static CommandField clOfflineLimit = new CommandField(175, 8);
   static CommandField cvmLimit = new CommandField(183, 8);
   static CommandField magAppVer = new CommandField(191, 4);
   static CommandField mFlag = new CommandField(195, 1);
   /**
    * The TDOL is converted as is, while the DDOL field below is stripped first, so only the DDOL
    * length reflects trimmed data.
    */
   static CommandField defaultTdolField = new CommandField(196, 40);
   static CommandField defaultDdolField = new CommandField(236, 40) {
      // Trailing zero padding is stripped before conversion.
      @Override
      public byte[] parseByte(String value) {
         // The regex "0+$" removes every trailing '0' character before conversion; for example,
         // "12AB0000" becomes "12AB", and a slice of only zeros becomes the empty string.
         return this.toBytes(value.substring(this.offset, this.length + this.offset).replaceAll("0+$", ""));
      }
   };
   static CommandField appVersionField = new CommandField(276, 8);
   /**
    * The three contactless TACs end at offset 314 (304 + 10), which is the length threshold
    * checked before they are read.
    */
   static CommandField ctlessTacDefault = new CommandField(284, 10);
   static CommandField ctlessTacDenial = new CommandField(294, 10);
   static CommandField ctlessTacOnline = new CommandField(304, 10);
   static CommandField ctlessCap = new CommandField(314, 6);
   static CommandField ctlessFlag1 = new CommandField(320, 1);
   static CommandField ctlessExtra = new CommandField(321, 10);
   static CommandField extraField = new CommandField(331, 8);
   static CommandField ctlessFlag2 = new CommandField(339, 1);
   private static final long serialVersionUID = 2806421913585360625L;
   /**
    * Holds the same value as the inherited redeId; both come from acqCode.
    */
   int acq;
   int appType;
   /**
    * These initial arrays only last until parsing. setEmv_param replaces every one of them before
    * its guarded block, first with the very array objects held in emvParam, and later, for long
    * records, with arrays parsed from the contactless fields.
    */
   public byte[] ctless_add_cap = new byte[5];
   public byte[] ctless_cap = new byte[3];
   public byte[] ctless_tac_default = new byte[5];
   public byte[] ctless_tac_denial = new byte[5];
   public byte[] ctless_tac_online = new byte[5];
   /**
    * Not serialized; readObject rebuilds it by reparsing record.
    */
   transient EmvParam emvParam;
   int index;

   /**
    * Copies an already parsed record without reparsing it, so aid.emvParam must be non-null
    * because it is cloned. The cloned ctless arrays are new objects, so in the copy they do not
    * share storage with its emvParam arrays as they do in a freshly parsed instance.
    */
   public TableAID(TableAID aid) {
      super(aid.record);
      this.type = aid.type;
      this.redeId = this.acq = aid.acq;
      this.index = aid.index;
      this.appType = aid.appType;
      this.emvParam = aid.emvParam.clone();
      this.ctless_tac_default = (byte[])aid.ctless_tac_default.clone();
      this.ctless_tac_online = (byte[])aid.ctless_tac_online.clone();
      this.ctless_tac_denial = (byte[])aid.ctless_tac_denial.clone();
      this.ctless_cap = (byte[])aid.ctless_cap.clone();
      this.ctless_add_cap = (byte[])aid.ctless_add_cap.clone();
   }

   /**
    * Parses the record at once. A runtime exception from setEmv_param is logged and propagates, so
    * no partly built instance is returned.
    */
   public TableAID(String record) {
      super(record);

      try {
         this.setEmv_param();
      } catch (Exception e) {
         Log.e("", e.getMessage());
         throw e;
      }

   }

   /**
    * Custom deserialization reads back only the UTF string that writeObject wrote and reparses it.
    * This restores emvParam and every derived field, so the two methods must keep the same
    * single-string format.
    */
   private void readObject(ObjectInputStream stream) throws IOException {
      this.record = stream.readUTF();
      this.setEmv_param();
   }

   /**
    * Builds a fresh EmvParam on each call and fills it in order: general fields, then a guarded
    * block for transaction type, kernel selection and limits, then the DOLs, then length-gated
    * contactless settings. Later steps read earlier results, such as KernelId[0] and the
    * ctless_cap alias, so reordering the steps changes the output.
    */
   private void setEmv_param() {
      Log.d("TableRec:", "AID start ==================");
      this.emvParam = new EmvParam();
      // Called before any field is assigned, so every value parsed below overrides whatever this
      // call writes.
      EmvModule.setICS(this.emvParam);
      this.emvParam.ExtendAidSupport = (byte)15;
      this.emvParam._app_sel_indicator = (byte)1;
      this.type = typeCode.parseInt(this.record);
      this.redeId = this.acq = acqCode.parseInt(this.record);
      this.index = indexCode.parseInt(this.record);
      int aidLen = aidLenCode.parseInt(this.record);
      // The cast wraps an aidLen above 127 to a negative byte.
      this.emvParam._aid_len = (byte)aidLen;
      // Arrays.copyOf trims the converted AID to aidLen bytes, or pads it with zero bytes if
      // aidLen is larger; a negative length throws. For example, aidLen 7 keeps the first seven
      // bytes.
      this.emvParam._aid = Arrays.copyOf(aidBytes.parseByte(this.record), aidLen);
      Log.d("TableRec:", "" + aidBytes.parseStr(this.record));
      this.appType = appTypeCode.parseInt(this.record);
      this.emvParam._app_ver = appVersion.parseByte(this.record);
      Log.d("TableRec:", "" + appVersion.parseStr(this.record));
      this.emvParam._term_country_code = termCountryCode.parseByte(this.record);
      // The reference currency and the transaction currency both come from the same
      // three-character field.
      this.emvParam._trans_ref_curr_code = currencyCode.parseByte(this.record);
      this.emvParam._trans_curr_code = currencyCode.parseByte(this.record);
      this.emvParam._trans_curr_exp = (byte)currencyExponent.parseInt(this.record);
      // The merchant and terminal ids use copyToBytes rather than parseByte.
      this.emvParam._merchant_id = merchantIdField.copyToBytes(this.record);
      Log.d("TableRec:", "MERCHID " + merchantIdField.parseStr(this.record));
      this.emvParam._mer_category_code = merchantCategory.parseByte(this.record);
      this.emvParam._terminal_id = terminalId.copyToBytes(this.record);
      this.emvParam._cap = terminalCap.parseByte(this.record);
      // ctless_cap becomes the same array object as emvParam._cap. The kernel blocks below read
      // the terminal capabilities through it until a record of length 340 or more replaces it.
      this.ctless_cap = this.emvParam._cap;
      Log.d("TableRec:", "TRMCAPAB " + terminalCap.parseStr(this.record));
      this.emvParam._add_cap = addCap.parseByte(this.record);
      // param is only a local alias of this.emvParam; every later reassignment points it at that
      // same object.
      emvparam param = this.emvParam;
      this.ctless_add_cap = param._add_cap;
      // Only the first converted byte of the kernel type field is kept.
      param._type = kernelType.parseByte(this.record)[0];
      this.emvParam._tac_default = tacDefault.parseByte(this.record);
      this.emvParam._tac_online = tacOnline.parseByte(this.record);
      this.emvParam._tac_denial = tacDenial.parseByte(this.record);
      param = this.emvParam;
      // The contactless TACs start as the contact TAC arrays themselves; only records of length
      // 314 or more replace them.
      this.ctless_tac_default = param._tac_default;
      this.ctless_tac_denial = param._tac_denial;
      this.ctless_tac_online = param._tac_online;
      this.emvParam._floorlimit = floorLimit.parseByte(this.record);

      // Any exception in this block is logged and swallowed. Fields it had not yet set, including
      // KernelId[0] and the three limits, keep whatever values they held before, and parsing
      // continues with the DOLs.
      try {
         // Takes the first byte of the one-character field in the platform default charset; an
         // empty result throws into the catch below.
         this.emvParam.TransType = transType.parseStr(this.record).getBytes()[0];
         this.emvParam.ZeroAmountAllow = zeroAmountAllow.parseByte(this.record)[0];
         String kernelCode = kernelIdSelector.parseStr(this.record);
         // Maps the kernel selector digit to a kernel id.
         int kernelIndex = kernelCode.hashCode();
         // A one-character string's hashCode equals its char code, so "1" gives 49. Each case
         // confirms the match with equals and yields a position from 0 to 7 for "1" to "6", "8"
         // and "9", and -1 for anything else, including "7" and the empty string.
         switch(kernelIndex) {
         case 49:
            if (kernelCode.equals("1")) {
               kernelIndex = 0;
               break;
            }

            kernelIndex = -1;
            break;
         case 50:
            if (kernelCode.equals("2")) {
               kernelIndex = 1;
               break;
            }

            kernelIndex = -1;
            break;
         case 51:
            if (kernelCode.equals("3")) {
               kernelIndex = 2;
               break;
            }

            kernelIndex = -1;
            break;
         case 52:
            if (kernelCode.equals("4")) {
               kernelIndex = 3;
               break;
            }

            kernelIndex = -1;
            break;
         case 53:
            if (kernelCode.equals("5")) {
               kernelIndex = 4;
               break;
            }

            kernelIndex = -1;
            break;
         case 54:
            if (kernelCode.equals("6")) {
               kernelIndex = 5;
               break;
            }

            kernelIndex = -1;
            break;
         case 56:
            if (kernelCode.equals("8")) {
               kernelIndex = 6;
               break;
            }

            kernelIndex = -1;
            break;
         case 57:
            if (kernelCode.equals("9")) {
               kernelIndex = 7;
               break;
            }

            kernelIndex = -1;
            break;
         case 66:
            if (kernelCode.equals("")) {
               kernelIndex = 8;
               break;
            }

            kernelIndex = -1;
            break;
         default:
            kernelIndex = -1;
         }

         // Pairs of positions share a kernel id: "1"/"2" give 3, "3"/"4" give 2, "5"/"6" give 4,
         // "8"/"9" give 6, and -1 gives 0. For example, selector "4" hashes to 52, becomes
         // position 3, and sets KernelId[0] to 2.
         switch(kernelIndex) {
         case 0:
         case 1:
            this.emvParam.KernelId[0] = 3;
            break;
         case 2:
         case 3:
            this.emvParam.KernelId[0] = 2;
            break;
         case 4:
         case 5:
            this.emvParam.KernelId[0] = 4;
            break;
         case 6:
         case 7:
            this.emvParam.KernelId[0] = 6;
            break;
         case 8:
            this.emvParam.KernelId[0] = 7;
            break;
         default:
            this.emvParam.KernelId[0] = 0;
         }

         this.emvParam._cl_limit = clLimit.parseByte(this.record, 6);
         Log.d("TableRec:", "CTLSTRNLIM. " + clLimit.parseStr(this.record));
         this.emvParam._cl_offline_limit = clOfflineLimit.parseByte(this.record, 6);
         Log.d("TableRec:", "" + clOfflineLimit.parseStr(this.record));
         this.emvParam._cvm_limit = cvmLimit.parseByte(this.record, 6);
         Log.d("TableRec:", "" + cvmLimit.parseStr(this.record));
      } catch (Exception e) {
         Log.d("TableAID", "ctless error: " + e.getMessage());
      }

      // The DOLs are read outside the guarded block, so they are set even when the parse above
      // failed. Their lengths are the converted array lengths cast to byte.
      this.emvParam._default_ddol = defaultDdolField.parseByte(this.record);
      param = this.emvParam;
      param._default_ddol_len = (byte)param._default_ddol.length;
      this.emvParam._default_tdol = defaultTdolField.parseByte(this.record);
      param = this.emvParam;
      param._default_tdol_len = (byte)param._default_tdol.length;
      // Contactless parameters are only present in longer records.
      if (registerLen.parseInt(this.record) < 314) {
         return;
      } else {
         // Set for every record of length 314 or more, whatever the kernel.
         this.emvParam.MobileSupportIndicator = (byte)1;
         // These assignments replace only the ctless arrays; emvParam's own contact TACs stay as
         // parsed earlier.
         this.ctless_tac_default = ctlessTacDefault.parseByte(this.record);
         this.ctless_tac_denial = ctlessTacDenial.parseByte(this.record);
         this.ctless_tac_online = ctlessTacOnline.parseByte(this.record);
         param = this.emvParam;
         // Kernel-specific defaults are keyed on the id chosen above. Case 5 and the default,
         // which includes id 0 from an unknown selector, change nothing.
         switch(param.KernelId[0]) {
         // For id 2, after fixed defaults, bits of _cap[1] (the same array as ctless_cap at this
         // point) are mirrored into _riskmana_data[1].
         case 2:
            Log.d("TableRec:", "PAYPASS");
            param.MagStripeIndicator = (byte)0;
            if (Arrays.equals(Arrays.copyOf(param._aid, 7), new byte[0])) {
               param = this.emvParam;
               param.KernelConfig = (byte)-96;
               param._riskmana_data[0] = (byte)76;
               param._riskmana_data[1] = (byte)122;
               param._riskmana_data[2] = (byte)-128;
               param._riskmana_data[3] = (byte)0;
               param._riskmana_data[4] = (byte)0;
               param._riskmana_data[5] = (byte)0;
               param._riskmana_data[6] = (byte)0;
               param._riskmana_data[7] = (byte)0;
               param._riskmana_data_len = 8;
            }

            if (Arrays.equals(Arrays.copyOf(this.emvParam._aid, 7), new byte[0])) {
               param = this.emvParam;
               param._riskmana_data[0] = (byte)108;
               param._riskmana_data[1] = (byte)122;
               param._riskmana_data[2] = (byte)-128;
               param._riskmana_data[3] = (byte)0;
               param._riskmana_data[4] = (byte)0;
               param._riskmana_data[5] = (byte)0;
               param._riskmana_data[6] = (byte)0;
               param._riskmana_data[7] = (byte)0;
               param._riskmana_data_len = 8;
               param.MagStripeCvm = (byte)16;
               System.arraycopy(new byte[0], 0, param.MagAppVer, 0, 2);
               param = this.emvParam;
               param.MagStripeIndicator = (byte)1;
               param.KernelConfig = (byte)-80;
            }

            param = this.emvParam;
            // Each pair sets or clears one bit: &= -65 clears 0x40 because -65 is ~64. Bits 0x40,
            // 0x20, 0x10 and 0x08 copy to the same positions.
            if ((param._cap[1] & 64) != 0) {
               param._riskmana_data[1] |= 64;
            } else {
               param._riskmana_data[1] &= -65;
            }

            param = this.emvParam;
            if ((param._cap[1] & 32) != 0) {
               param._riskmana_data[1] |= 32;
            } else {
               param._riskmana_data[1] &= -33;
            }

            param = this.emvParam;
            if ((param._cap[1] & 16) != 0) {
               param._riskmana_data[1] |= 16;
            } else {
               param._riskmana_data[1] &= -17;
            }

            param = this.emvParam;
            if ((param._cap[1] & 8) != 0) {
               param._riskmana_data[1] |= 8;
            } else {
               param._riskmana_data[1] &= -9;
            }

            param = this.emvParam;
            // Capability bit 0x80 maps to a different target bit, 0x02; -3 is ~2.
            if ((param._cap[1] & 128) != 0) {
               param._riskmana_data[1] |= 2;
            } else {
               param._riskmana_data[1] &= -3;
            }

            param.CapNoCvm = 8;
            // MagAppVer comes from the four-character record field at offset 191.
            param.MagAppVer = magAppVer.parseByte(this.record);
            System.arraycopy(new byte[0], 0, this.emvParam._ec_limit, 0, 6);
            param = this.emvParam;
            param._trans_prop[0] = (byte)102;
            param._trans_prop[1] = (byte)32;
            param._trans_prop[2] = (byte)64;
            param._trans_prop[3] = (byte)0;
            param.BalanceReadFlag = (byte)0;
            param.MaxNumTornLog = (byte)0;
            param.PPTlvLen = (byte)35;
            param.PPTlv = new byte[0];
            param.DefaultUdol = new byte[0];
            param.DefaultUdolLen = (byte)3;
            param._status = (byte)8;
            param._limit_exist = (byte)31;
            break;
         // For id 3, fixed defaults are set, then capability bits are copied into _trans_prop.
         case 3:
            Log.d("TableRec:", "PAYWAVE");
            param.PwConfig[0] = (byte)2;
            param.PwConfig[1] = (byte)38;
            param.CvmReq = (byte)2;
            param.DdaVer = (byte)0;
            param.VisaTtqPresent = (byte)1;
            param._trans_prop[0] = (byte)54;
            param._trans_prop[1] = (byte)96;
            param._trans_prop[2] = (byte)64;
            param._trans_prop[3] = (byte)0;
            // -81 is ~0x50, so byte 0 goes from 0x36 to 0x26, and the OR with 0x20 just below
            // leaves it at 0x26.
            param._trans_prop[0] = (byte)(param._trans_prop[0] & -81);
            param = this.emvParam;
            byte[] transProp = param._trans_prop;
            transProp[0] |= 32;
            param = this.emvParam;
            // Mapping: ctless_cap[0] bit 0x20 goes to _trans_prop[0] bit 0x10; ctless_cap[1] bit
            // 0x40 goes to 0x04 and bit 0x20 to 0x02; ctless_cap[1] bit 0x80 goes to
            // _trans_prop[1] bit 0x20.
            if ((this.ctless_cap[0] & 32) != 0) {
               param._trans_prop[0] |= 16;
            } else {
               param._trans_prop[0] &= -17;
            }

            param = this.emvParam;
            if ((this.ctless_cap[1] & 64) != 0) {
               param._trans_prop[0] |= 4;
            } else {
               param._trans_prop[0] &= -5;
            }

            param = this.emvParam;
            if ((this.ctless_cap[1] & 32) != 0) {
               param._trans_prop[0] |= 2;
            } else {
               param._trans_prop[0] &= -3;
            }

            param = this.emvParam;
            if ((this.ctless_cap[1] & 128) != 0) {
               param._trans_prop[1] |= 32;
            } else {
               param._trans_prop[1] &= -33;
            }

            param = this.emvParam;
            // Byte 2 starts at 64 and gains 128, giving 0xC0 (byte -64); the second OR with 64
            // changes nothing.
            param._trans_prop[2] |= 128;
            param = this.emvParam;
            transProp = param._trans_prop;
            transProp[2] |= 64;
            param._status_check = (byte)0;
            param.DrlStatus = (byte)0;
            param.MagStripeIndicator = (byte)0;
            param = this.emvParam;
            param._status = (byte)4;
            param._limit_exist = (byte)31;
            break;
         // The id 4 block sets its defaults directly, then toggles _trans_prop through
         // EmvModule.icsOptSet and icsOptUnSet with masks 4 and 2, rather than with inline bit
         // operations.
         case 4:
            param.KernelId[0] = 4;
            Log.d("TableRec:", "EXPRESSPAY");
            param.KernelConfig = (byte)64;
            param.PwConfig[0] = (byte)5;
            param.PwConfig[1] = (byte)-124;
            param.CvmReq = (byte)2;
            param.DdaVer = (byte)0;
            param.VisaTtqPresent = (byte)1;
            param._trans_prop[0] = (byte)-40;
            param._trans_prop[1] = (byte)-128;
            param._trans_prop[2] = (byte)0;
            param._trans_prop[3] = (byte)0;
            param.MagStripeIndicator = (byte)1;
            param.MagStripeCvm = (byte)1;
            param.MobileSupportIndicator = (byte)1;
            param._status = (byte)32;
            param._limit_exist = (byte)31;
            param = this.emvParam;
            if ((this.ctless_cap[1] & 64) != 0) {
               EmvModule.icsOptSet(param._trans_prop, 4);
            } else {
               EmvModule.icsOptUnSet(param._trans_prop, 4);
            }

            param = this.emvParam;
            if ((this.ctless_cap[1] & 32) != 0) {
               EmvModule.icsOptSet(param._trans_prop, 2);
            } else {
               EmvModule.icsOptUnSet(param._trans_prop, 2);
            }

            param = this.emvParam;
            if ((this.ctless_cap[1] & 128) != 0) {
               param._trans_prop[1] |= 32;
            } else {
               param._trans_prop[1] &= -33;
            }

            // EXTerminalCap is assigned here and again in the second pass for id 4.
            this.emvParam.EXTerminalCap = (byte)-64;
            break;
         case 5:
         default:
            break;
         // The id 6 block rewrites all four _trans_prop bytes. Because byte 1 was just set to
         // zero, the plain assignment of 32 or 0 below works the same as setting or clearing bit
         // 0x20.
         case 6:
            param.KernelId[0] = 6;
            param._trans_prop[0] = (byte)54;
            param._trans_prop[1] = (byte)0;
            param._trans_prop[2] = (byte)64;
            param._trans_prop[3] = (byte)0;
            param.MagStripeIndicator = (byte)0;
            if ((this.ctless_cap[1] & 64) != 0) {
               param._trans_prop[0] = (byte)(param._trans_prop[0] | 4);
            } else {
               param._trans_prop[0] = (byte)(param._trans_prop[0] & -5);
            }

            if ((this.ctless_cap[1] & 32) != 0) {
               param._trans_prop[0] = (byte)(param._trans_prop[0] | 2);
            } else {
               param._trans_prop[0] = (byte)(param._trans_prop[0] & -3);
            }

            if ((this.ctless_cap[1] & 128) != 0) {
               param._trans_prop[1] = (byte)32;
            } else {
               param._trans_prop[1] = (byte)0;
            }

            param._status = (byte)-128;
            Log.d("TableRec:", "DISCOVER");
            param = this.emvParam;
            param._limit_exist = (byte)14;
            break;
         // The id 7 block mixes icsOptSet calls on masks 32, 16, 4 and 2 with direct bit
         // operations on byte 1.
         case 7:
            param._trans_prop[0] = (byte)54;
            param._trans_prop[1] = (byte)0;
            param._trans_prop[2] = (byte)0;
            param._trans_prop[3] = (byte)-128;
            param.MagStripeIndicator = (byte)0;
            EmvModule.icsOptSet(param._trans_prop, 32);
            EmvModule.icsOptSet(this.emvParam._trans_prop, 16);
            if ((this.ctless_cap[1] & 64) != 0) {
               EmvModule.icsOptSet(this.emvParam._trans_prop, 4);
            } else {
               EmvModule.icsOptUnSet(this.emvParam._trans_prop, 4);
            }

            if ((this.ctless_cap[1] & 32) != 0) {
               EmvModule.icsOptSet(this.emvParam._trans_prop, 2);
            } else {
               EmvModule.icsOptUnSet(this.emvParam._trans_prop, 2);
            }

            if ((this.ctless_cap[1] & 128) != 0) {
               this.emvParam._trans_prop[1] |= 32;
            } else {
               this.emvParam._trans_prop[1] &= -33;
            }

            param = this.emvParam;
            param._status = (byte)2;
            Log.d("TableRec:", "UNION");
            param._limit_exist = (byte)14;
            this.emvParam.CapNoCvm = (byte)8;
         }

         // 340 is where ctlessFlag2 ends (339 + 1), so only records at least that long get the
         // second pass.
         if (registerLen.parseInt(this.record) < 340) {
            return;
         } else {
            // ctless_cap and ctless_add_cap now become new arrays parsed from the record. This
            // ends their sharing with emvParam._cap and _add_cap, so the checks below read the
            // contactless capability field instead of the terminal one.
            this.ctless_cap = ctlessCap.parseByte(this.record);
            // Each flag counts as set only when it parses to exactly 1.
            int flag1 = ctlessFlag1.parseInt(this.record);
            this.ctless_add_cap = ctlessExtra.parseByte(this.record);
            int flag2 = ctlessFlag2.parseInt(this.record);
            param = this.emvParam;
            // The second pass adjusts the first-pass settings using the new capability bytes and
            // flags. Ids without a case keep their first-pass values.
            switch(param.KernelId[0]) {
            case 2:
               if ((this.ctless_cap[1] & 64) != 0) {
                  param._riskmana_data[0] |= 64;
               } else {
                  param._riskmana_data[0] &= -65;
               }

               param = this.emvParam;
               if ((this.ctless_cap[1] & 32) != 0) {
                  param._riskmana_data[0] |= 32;
               } else {
                  param._riskmana_data[0] &= -33;
               }

               // flag1 switches KernelConfig bit 0x20 and _riskmana_data[0] bit 0x04 together.
               if (flag1 == 1) {
                  param = this.emvParam;
                  param.KernelConfig |= 32;
                  param = this.emvParam;
                  param._riskmana_data[0] |= 4;
               } else {
                  param = this.emvParam;
                  param.KernelConfig &= -33;
                  param = this.emvParam;
                  param._riskmana_data[0] &= -5;
               }
               break;
            // Repeats the first-pass byte 0 mapping for id 3, this time against the new capability
            // bytes.
            case 3:
               param.VisaTtqPresent = (byte)1;
               param._trans_prop[0] = (byte)(param._trans_prop[0] & -81);
               param = this.emvParam;
               param._trans_prop[0] |= 32;
               param = this.emvParam;
               if ((this.ctless_cap[0] & 32) != 0) {
                  param._trans_prop[0] |= 16;
               } else {
                  param._trans_prop[0] &= -17;
               }

               param = this.emvParam;
               if ((this.ctless_cap[1] & 64) != 0) {
                  param._trans_prop[0] |= 4;
               } else {
                  param._trans_prop[0] &= -5;
               }

               param = this.emvParam;
               if ((this.ctless_cap[1] & 32) != 0) {
                  param._trans_prop[0] |= 2;
               } else {
                  param._trans_prop[0] &= -3;
               }

               // flag2 controls bit 0x80 of byte 2 and flag1 controls bit 0x40; the masks 127 and
               // 191 clear those bits.
               if (flag2 == 1) {
                  param = this.emvParam;
                  param._trans_prop[2] |= 128;
               } else {
                  param = this.emvParam;
                  param._trans_prop[2] &= 127;
               }

               if (flag1 == 1) {
                  param = this.emvParam;
                  param._trans_prop[2] |= 64;
               } else {
                  param = this.emvParam;
                  param._trans_prop[2] &= 191;
               }
               break;
            case 4:
               // The flag and the mask 239, which clears bit 0x10, change only ctless_cap, which
               // no longer shares storage with emvParam. Only its bit 0x20 then reaches
               // _trans_prop.
               if (flag1 == 1) {
                  this.ctless_cap[1] |= 128;
               }

               param = this.emvParam;
               this.ctless_cap[1] &= 239;
               if ((this.ctless_cap[1] & 32) != 0) {
                  EmvModule.icsOptSet(param._trans_prop, 2);
               } else {
                  EmvModule.icsOptUnSet(param._trans_prop, 2);
               }

               this.emvParam.EXTerminalCap = (byte)-64;
               break;
            case 5:
            default:
               break;
            case 6:
               param = this.emvParam;
               if ((this.ctless_cap[1] & 64) != 0) {
                  param._trans_prop[0] |= 4;
               } else {
                  param._trans_prop[0] &= -5;
               }

               param = this.emvParam;
               if ((this.ctless_cap[1] & 32) != 0) {
                  param._trans_prop[0] |= 2;
               } else {
                  param._trans_prop[0] &= -3;
               }

               param = this.emvParam;
               if ((this.ctless_cap[1] & 128) != 0) {
                  param._trans_prop[1] |= 32;
               } else {
                  // 223 is ~0x20 within a byte.
                  param._trans_prop[1] &= 223;
               }

               // flag1 sets both ctless_cap bit 0x80 and _trans_prop[2] bit 0x40.
               if (flag1 == 1) {
                  this.ctless_cap[1] |= 128;
                  param = this.emvParam;
                  param._trans_prop[2] |= 64;
               } else {
                  param = this.emvParam;
                  param._trans_prop[2] &= 191;
               }
               break;
            // Id 7 uses only the capability bit mapping; both flags are read but not used.
            case 7:
               if ((this.ctless_cap[1] & 64) != 0) {
                  param._trans_prop[0] |= 4;
               } else {
                  param._trans_prop[0] &= -5;
               }

               param = this.emvParam;
               if ((this.ctless_cap[1] & 32) != 0) {
                  param._trans_prop[0] |= 2;
               } else {
                  param._trans_prop[0] &= -3;
               }

               param = this.emvParam;
               if ((this.ctless_cap[1] & 128) != 0) {
                  param._trans_prop[1] |= 32;
               } else {
                  param._trans_prop[1] &= -33;
               }
            }

            Log.d("TableRec:", "");
            return;
         }
      }
   }

   /**
    * Writes only the record via writeUTF, which limits its modified UTF-8 form to 65535 bytes;
    * readObject must read it back the same way.
    */
   private void writeObject(ObjectOutputStream stream) throws IOException {
      stream.writeUTF(this.record);
   }

   public int getAcq() {
      return this.acq;
   }

   public int getAppType() {
      return this.appType;
   }

   /**
    * Returns the live object, so changes made by the caller show in this record's parameters.
    */
   public emvparam getEmv_param() {
      return this.emvParam;
   }

   public int getIndex() {
      return this.index;
   }

   /**
    * Re-reads the record text on every call instead of using the bytes stored in emvParam.
    */
   public String getMerchantID() {
      return merchantIdField.parseStr(this.record);
   }

   /**
    * The declared length is parsed anew from the first three characters; this is the value
    * compared against 314 and 340.
    */
   public int getRegisterLen() {
      return registerLen.parseInt(this.record);
   }

   /**
    * Maps 1 to the application version field, 2 to the four characters at offset 66, and 3 to
    * those at offset 70; any other value gives null.
    */
   public byte[] getVersion(int version) {
      if (version != 1) {
         if (version != 2) {
            if (version != 3) {
               return null;
            } else {
               return ctlessTacDenialCode.parseByte(this.record);
            }
         } else {
            return ctlessTacOnlineCode.parseByte(this.record);
         }
      } else {
         return appVersion.parseByte(this.record);
      }
   }

   /**
    * Returns the raw record, the same string that writeObject stores.
    */
   @Override
   public String toString() {
      return this.record;
   }
}
