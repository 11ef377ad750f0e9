package jp.co.quarenia.android.baasatrakuza.client;

/** 
*
* 定義クラス
*
*/
class Define{

	// BaaS@rakuza SDK Ver
	static final String BAAS_VERSION = "1.4.3";
	
	// OFFフラグ
	static final String FLG_OFF = "0";

	// ONフラグ
	static final String FLG_ON = "1";

}
