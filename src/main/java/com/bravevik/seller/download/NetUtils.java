/*
 * Holds integer codes for network kinds and a mutable shared current type, which starts as
 * TYPE_OTHER_NET (6).
 */
package com.bravevik.seller.download;

public class NetUtils {

	public static final int TYPE_NET_WORK_DISABLED = 0;
	public static final int TYPE_MNO_CM = 1;
	public static final int TYPE_MNO_CU = 2;
	public static final int TYPE_MNO_CT = 3;
	public static final int TYPE_CM_CU_WAP = 4;
	public static final int TYPE_CT_WAP = 5;
	public static final int TYPE_OTHER_NET = 6;

	public static int CURRENT_NET_WORK_TYPE = TYPE_OTHER_NET;

}
