/*
 * Maps a processing code to a transaction type with one switch. Code 9 gives 0; 96, 98 and 99 give
 * 33, 34 and 35; every other listed code gives 1; any unlisted code throws
 * IllegalArgumentException. For example, 32 gives 1 and 97 throws.
 */
package com.newland.me.module.emv;

public class ProcessingCodeMapper  {
	
	

	public static Integer toTransType(int processingCode) {
		Integer transType = 0;
		switch(processingCode)
		{
		case 0:
			transType = 1;
			break;
		case 32:
			transType = 1;
			break;
		case 48:
			transType = 1;
			break;
		case 9:
			transType = 0;
			break;
		case 2:
			transType = 1;
			break;
		case 3:
			transType = 1;
			break;
		case 4:
			transType = 1;
			break;
		case 5:
			transType = 1;
			break;
		case 6:
			transType = 1;
			break;
		case 34:
			transType = 1;
			break;
		case 35:
			transType = 1;
			break;
		case 36:
			transType = 1;
			break;
		case 7:
			transType = 1;
			break;
		case 8:
			transType = 1;
			break;
		case 50:
			transType = 1;
			break;
		case 51:
			transType = 1;
			break;
		case 96:
			transType = 33;
			break;
		case 98:
			transType = 34;
			break;
		case 99:
			transType = 35;
			break;
		default:
			throw new IllegalArgumentException("not support this processingCode!");
		}
		return transType;

	}


}
