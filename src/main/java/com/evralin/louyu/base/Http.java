/*
 * Holds the network addresses the app calls, as string constants built from four base URLs. Most
 * endpoints are one base plus a relative path. The main service base ends in a slash, so its paths
 * are written without a leading one, while the parking base has none, so its paths start with one.
 * Constants ending in '?' are prefixes to which callers append a query string; the rest are
 * complete addresses. Every value is a compile-time constant, so classes that read one hold its
 * value and must be rebuilt when a base changes.
 */
package com.evralin.louyu.base;

/**
 * Only static constants are declared, so the class needs no instance; the implicit public
 * constructor exists, but an instance would carry no state.
 */
public class Http {

	// 正式服务器
	public final static String SERVLET_URL = "https://api.community.example/ylin/";
	/**
	 * Both file bases end in a slash, so a caller can append a relative file name or key directly
	 * to form a full address.
	 */
	public final static String FILE_URL = "https://api.community.example/images/";
	public final static String QINIU_FILE_URL = "https://cdn.community.example/";
	/**
	 * Unlike the other bases this one has no trailing slash, so the paths joined to it below begin
	 * with '/'.
	 */
	public final static String CAR_SERVLET_URL = "https://parking.example";

	/**
	 * Account and location endpoints. For a '?' entry the caller's parameters follow directly:
	 * GETCELL plus 'a=1' gives '.../appcity/getCell.do?a=1', and each further parameter needs its
	 * own '&'. Entries such as LOGIN carry no '?', so the caller would have to add it before
	 * appending parameters.
	 */
	public final static String LOGIN = SERVLET_URL + "appcity/login.do";
	public final static String REGISTER = SERVLET_URL + "appcity/register.do";
	public final static String GETCELL = SERVLET_URL + "appcity/getCell.do?";
	public final static String GETCITY = SERVLET_URL + "appcity/getCity.do";
	public final static String GETBLOCK = SERVLET_URL + "appcity/getBlock.do?";
	public final static String GETCOMMUNITY = SERVLET_URL
			+ "appcity/getCommunity.do?";
	public final static String GETUNIT = SERVLET_URL + "appcity/getUnit.do?";
	public final static String FINDUNIT = SERVLET_URL + "appcity/findUnit.do?";
	public final static String GETPROD = SERVLET_URL + "appOto/getProd.do?";
	public final static String GETLOCK = SERVLET_URL + "appcity/getLock.do?";
	public final static String GETMYUNIT = SERVLET_URL
			+ "appcity/getMyUnit.do?";
	public final static String DELETEMYUNIT = SERVLET_URL
			+ "appcity/deleteMyUnit.do?";

	/**
	 * Endpoints under the 'appcf/' segment. Paging variants such as GETFLEABYPAGE are separate
	 * server paths, not a parameter on GETFLEA.
	 */
	public final static String GETACTIVTY = SERVLET_URL
			+ "appcf/getActivty.do?";
	public final static String GETADBYPOSITION = SERVLET_URL
			+ "appcity/getAdByPosition.do?";
	public final static String GETFLEA = SERVLET_URL + "appcf/getFlea.do?";
	public final static String GETFLEABYPAGE = SERVLET_URL
			+ "appcf/getFleaByPage.do?";
	public final static String ADDFLEA = SERVLET_URL + "appcf/addFlea.do";
	public final static String DOLIKE = SERVLET_URL + "appcf/doLike.do?";
	public final static String DOCOMMENT = SERVLET_URL + "appcf/doComment.do?";
	public final static String EDITFLEA = SERVLET_URL + "appcf/editFlea.do?";
	public final static String STATEFLEA = SERVLET_URL + "appcf/stateFlea.do?";
	public final static String UPDATEGUESTSTATUS = SERVLET_URL
			+ "appcity/updateGuestStatus.do?";
	public final static String GETSMSYZM = SERVLET_URL
			+ "appcity/getSMSyzm.do?";
	public final static String GETMYNODISTURBTIME = SERVLET_URL
			+ "appcity/getMyNoDisturbTime.do?";
	public final static String ADDMYNODISTURBTIME = SERVLET_URL
			+ "appcity/addMyNoDisturbTime.do";
	public final static String DELMYNODISTURBTIME = SERVLET_URL
			+ "appcity/delMyNoDisturbTime.do?";
	public final static String EDITMYNODISTURBTIME = SERVLET_URL
			+ "appcity/editMyNoDisturbTime.do?";
	public final static String ADDUSERHEADER = SERVLET_URL
			+ "appcity/addUserHeader.do";
	public final static String GETCONTACT = SERVLET_URL
			+ "appcity/getContact.do?";
	public final static String FINDACCESS = SERVLET_URL
			+ "appcity/findAccessByPage.do?";
	public final static String GETUNITCALLORDERLST = SERVLET_URL
			+ "appcity/getUnitCallOrderLst.do?";
	public final static String AUTHENTICATION = SERVLET_URL
			+ "appcity/authentication.do";
	public final static String GETMYTROUBLE = SERVLET_URL
			+ "appcity/getMyTrouble.do?";
	public final static String EDITMYTROUBLE = SERVLET_URL
			+ "appcity/editMyTrouble.do";
	public final static String ADDTROUBLE = SERVLET_URL
			+ "appcity/addTrouble.do";
	public final static String EDITPASSWORD = SERVLET_URL
			+ "appcity/editPassword.do";
	public final static String EDITUNITCALLORDER = SERVLET_URL
			+ "appcity/editUnitCallOrder.do";
	/**
	 * The path text is appended exactly as written and no '.do' suffix is added, so this entry and
	 * others like EDITMYFAMILY reach the route named literally.
	 */
	public final static String UPDATEUNITUSERCALL = SERVLET_URL
			+ "/appcity/updateUnitUserCall";
	public final static String GETMYFAMILY = SERVLET_URL
			+ "appcity/getMyFamily.do?";
	public final static String EDITMYFAMILY = SERVLET_URL
			+ "appcity/editMyFamily";
	public final static String DELMYFAMILY = SERVLET_URL
			+ "appcity/delMyFamily.do?";
	public final static String ADDFAMILYMEMBER = SERVLET_URL
			+ "/appcity/addFamilyMember";
	public final static String GETMYBLUETOOTHDEV = SERVLET_URL
			+ "appcity/getMyBluetoothDev.do?";
	public final static String GETMYGUEST = SERVLET_URL
			+ "appcity/getMyGuest.do?";
	public final static String GETUPGRADE = SERVLET_URL
			+ "appcity/getUpgrade.do?";
	public final static String ADDSUGGESTION = SERVLET_URL
			+ "appcity/addSuggestion.do";
	public final static String GETMYSUGGESTION = SERVLET_URL
			+ "appcity/getMySuggestion.do?";
	public final static String EDITUSERINFO = SERVLET_URL
			+ "appcity/editUserInfo.do";
	public final static String GETNOTICE = SERVLET_URL
			+ "appcity/getNotice.do?";
	/**
	 * This entry sits under 'appcity/auth/' and, unlike its neighbours, has no '.do' suffix. The
	 * string is used verbatim, so the server route must match it exactly.
	 */
	public final static String OPENDOOR = SERVLET_URL + "appcity/auth/openDoor?";
	public final static String OPENDOORBYMOBILE = SERVLET_URL
			+ "appcity/openDoorByMobile.do?";
	public final static String DUPLICATEMOBILE = SERVLET_URL
			+ "appcity/duplicateMobile.do?";
	/**
	 * The entries from here to ADDCARAPPLY mix the 'apppark/' and 'appface/' segments, all on the
	 * main service base. A constant's name and its path are independent: MONTHCARDNOLOCKCAR points
	 * to 'apppark/unLockCar.do?'.
	 */
	public final static String MONTHCARDAPPLY = SERVLET_URL
			+ "apppark/applyMonthCar.do?";
	public final static String MONTHCARDNOLOCKCAR = SERVLET_URL
			+ "apppark/unLockCar.do?";
	public final static String MONTHCARDLOCKCAR = SERVLET_URL
			+ "apppark/lockCar.do?";
	public final static String DELETENOMONTHCARD = SERVLET_URL
			+ "apppark/delMyCar.do?";
	public final static String PARKSPACE = SERVLET_URL
			+ "apppark/parkSpace.do?";
	public final static String CANCLEMONTHCARDAPPLY = SERVLET_URL
			+ "apppark/failMonthCar.do?";
	public final static String RESETPASSWORD = SERVLET_URL
			+ "appcity/resetPassword.do";
	public final static String UPDATEGUESTFACESTATUS = SERVLET_URL
			+ "appface/delFace.do?";
	public final static String ADDCARAPPLY = SERVLET_URL
			+ "apppark/addMyCar.do?";

	/**
	 * Paths under 'appface/'. GETFACES takes appended parameters, while ADDFEATURE is a bare
	 * address.
	 */
	public final static String GETFACES = SERVLET_URL + "appface/getFaces.do?";
	public final static String ADDFEATURE = SERVLET_URL
			+ "appface/addFeature.do";
	public final static String DELFACE = SERVLET_URL + "/appface/delFace?";

	/**
	 * The lease-house entries span two segments: adding and listing use 'appcity/', editing uses
	 * 'appLandlord/'.
	 */
	public final static String ADDLEASEHOUSE = SERVLET_URL
			+ "appcity/addLeaseHouse.do";
	public final static String GETMYLEASEHOUSE = SERVLET_URL
			+ "appcity/getMyLeaseHouse.do?";
	public final static String GETALLLEASEHOUSE = SERVLET_URL
			+ "appcity/getAllLeaseHouse.do?";
	public final static String EDITLEASEHOUSE = SERVLET_URL
			+ "appLandlord/editLeaseHouse.do";
	public final static String ADDFEATUREFORCHANNEL = SERVLET_URL
			+ "appface/addFeatureForChannel?";
	public final static String SHOPLIST = SERVLET_URL + "appOto/shopList.do?";
	public final static String GETMYGUESTByPage = SERVLET_URL
			+ "appcity/getMyGuestByPage.do?";
	public final static String GETMYCARAPPLY = SERVLET_URL
			+ "apppark/getMyCar.do?";
	public final static String GETALLCOMPANY = SERVLET_URL
			+ "appLandlord/getAllCompany.do?";
	public final static String SEARCHCOMMUNITY = SERVLET_URL
			+ "appcity/searchCommunity?";
	public final static String ADDPERSON = CAR_SERVLET_URL
			+ "/ApiPlatform/AddPerson";
	public final static String ADDMONTHCAR = CAR_SERVLET_URL
			+ "/ApiPlatform/AddMonthCar";

	/**
	 * Billing, shop and order paths, mostly under 'appOto/'. ADDORDER and EAPPWINXINPAY share
	 * their last segment but sit under different parent segments, so they are distinct routes.
	 */
	public final static String PAYMENT_LIST = SERVLET_URL
			+ "appcity/getMyBill.do?";
	public final static String PAYMENT_DETAIL = SERVLET_URL
			+ "appcity/getMyBillDetail.do?";
	public final static String GETMYYHQ = SERVLET_URL + "appOto/getMyYhq.do?";
	public final static String CHENKYHQ = SERVLET_URL + "appOto/chenkYhq.do?";
	public final static String GETADRRBYUSERID = SERVLET_URL
			+ "appOto/getAdrrByUserId.do?";
	public final static String PRIORITYSHOPLIST = SERVLET_URL
			+ "appOto/priorityShopList.do?";
	public final static String ADDRECEVIEADRR = SERVLET_URL
			+ "appOto/addRecevieAdrr.do";
	public final static String DELETERECEVIEADRR = SERVLET_URL
			+ "appOto/deleteRecevieAdrr.do?";
	public final static String UPDATERECEVIEADRR = SERVLET_URL
			+ "appOto/updateRecevieAdrr.do";
	public final static String ADDORDER = SERVLET_URL
			+ "appPay/eAppWinXinPay.do";
	public final static String GETORDERBYUSERID = SERVLET_URL
			+ "appOto/getOrderByUserId.do?";
	public final static String APPLOGUPLOAD = SERVLET_URL
			+ "appLog/addLog.do?";
	/**
	 * Indoor-unit entries mix the 'appIndoorUnit/' and 'appcity/' segments. MAC_REGISTER ends in
	 * 'register.do' like REGISTER but sits under 'appIndoorUnit/', so the two are different
	 * routes.
	 */
	public final static String GETINDOORUNIT = SERVLET_URL
			+ "appIndoorUnit/getIndoorUnit.do?";
	public final static String UPDATEINDOORUNITPASSWORD = SERVLET_URL
			+ "appcity/updateIndoorUnitPassword.do";
	public final static String GETSHOPPORDCATEGORY = SERVLET_URL
			+ "appOto/getShopPordCategory.do?";
	public final static String DELINDOORUNIT = SERVLET_URL
			+ "appIndoorUnit/delIndoorUnit.do?";
	public final static String MAC_REGISTER = SERVLET_URL
			+ "appIndoorUnit/register.do";

	public final static String REDUCEGUESTPASSWORD = SERVLET_URL
			+ "appcity/reduceGuestPassword.do";
	public final static String EAPPWINXINPAY = SERVLET_URL
			+ "appBillPay/eAppWinXinPay.do";
	public final static String SAVEINDOORUNIT = SERVLET_URL
			+ "appcity/saveIndoorUnit.do";
	public final static String GETNETEASETOKEN = SERVLET_URL
			+ "appcity/getNeteaseToken.do?";

	/**
	 * Device registration under 'appDevice/'; the caller appends its parameters after the '?'.
	 */
	public final static String REGISTERJPUSH = SERVLET_URL
			+ "appDevice/registerJPush.do?";
	public final static String SecretKey = "ABAB";
	// 微信支付
	public static final String GENPREPAYID = SERVLET_URL
			+ "/appwxPay/genPrePayId";
	public static final String QUERYALLUNITBYUSERID = SERVLET_URL
			+ "appwxPay/queryAllUnitByUserId?";
	public static final String QUERYCOMRATE = SERVLET_URL
			+ "appwxPay/queryComRate?";
	// 获取空间信息列表
	public static final String GETUFRIENDDATAS = SERVLET_URL
			+ "appcf/getUfrienddatas.do?";
	// 获取空间每个页面信息列表
	public static final String GETUFRIENDDATASBYPAGE = SERVLET_URL
			+ "appcf/getUfrienddatasByPage.do?";
	// 获取空间信息详情
	public static final String GETUFRIENDDATASDETAILS = SERVLET_URL
			+ "appcf/getUfrienddatasDetails.do?";
	// 删除
	public static final String DELETEUFRIENDDATAS = SERVLET_URL
			+ "appcf/deleteUfrienddatas.do?";
	// 添加
	public static final String ADDUFRIENDDATAS = SERVLET_URL
			+ "appcf/addUfrienddatas.do";

	/**
	 * Like the entries above it, this one sits under 'appcf/' and expects appended query
	 * parameters.
	 */
	public static final String GETUFRIENDDATASBYSIGN = SERVLET_URL
			+ "appcf/getUfrienddatasBySign.do?";
	public static final String GETCFSIGN = SERVLET_URL + "/appcf/getCfSign.do?";
}
