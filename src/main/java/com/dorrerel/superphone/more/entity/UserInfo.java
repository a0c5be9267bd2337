/*
 * Describes one user profile both as a SQLite table layout and as an in-memory object. The static
 * strings name the columns of tab_user_info. createTableSql joins them into the CREATE statement,
 * and the ADD_*_SQL strings are single-column ALTER statements for a table that lacks those
 * columns. The instance fields hold one profile and are filled by the long constructor and the
 * setters. Nothing here reads or writes a database or converts between fields and columns.
 */
package com.dorrerel.superphone.more.entity;

public class UserInfo {

	/**
	 * Reads the column-name fields when called, so it reflects their current values. _id is the
	 * only typed key (INTEGER PRIMARY KEY AUTOINCREMENT) and every other column is declared TEXT.
	 * IF NOT EXISTS leaves an existing table untouched, so a table that was already there gains no
	 * new columns from this call; that is what the ADD_*_SQL statements are for.
	 */
	public static String createTableSql() {

		return "CREATE table IF NOT EXISTS tab_user_info (" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + USER_ID + " TEXT, "
				+ USERNAME + " TEXT," + COUNTRY + " TEXT," + MOBILE + " TEXT,"
				+ NICE_NAME + " TEXT," + SEX + " TEXT," + BIRTHDAY + " TEXT,"
				+ IMAGE_URL + " TEXT," + IMAGE_URL_LARGE + " TEXT,"
				+ SIGN_START + " TEXT," + SIGN + " TEXT," + EMAIL + " TEXT,"
				+ QQ + " TEXT," + PROVINCE + " TEXT," + CITY + " TEXT,"
				+ MODIFY_TIME + " TEXT," + IS_LUNAR + " TEXT,"
				+ TOTAL_SAVE_MONEY + " TEXT," + IS_SHOW_NUM + " TEXT,"
				+ CALLBACK_MOBILE + " TEXT," + SKIN_ID + " TEXT,"
				+ KEY_SOUND_ID + " TEXT," + PRIVILEGE_LOGO_URL + " TEXT,"
				+ KEY_BACKGROUND_ID + " TEXT," + GAME + " TEXT," + DAY_CHECKIN
				+ " TEXT," + RECHARGES + " TEXT," + COST + " TEXT," + AREA_CODE +" TEXT)";
	}

	/**
	 * The static name fields are not final. Reassigning one changes what createTableSql returns
	 * next, but every ADD_*_SQL string was already built from the old value when the class was
	 * initialized.
	 */
	public static String ID = "_id";

	public static String USER_ID = "userid";

	public static String USERNAME = "username";

	public static String COUNTRY = "country";

	public static String MOBILE = "mobile";

	public static String NICE_NAME = "nicename";

	public static String SEX = "sex";

	public static String BIRTHDAY = "birthday";

	public static String IMAGE_URL = "imageurl";

	public static String IMAGE_URL_LARGE = "imageurl_large";

	public static String SIGN_START = "sign_start";

	public static String SIGN = "sign";

	public static String EMAIL = "email";

	public static String QQ = "qq";

	public static String PROVINCE = "province";

	public static String CITY = "city";

	public static String MODIFY_TIME = "modify_time";

	public static String IS_LUNAR = "islunar";

	public static String PRIVILEGE_LOGO_URL = "privileg_logo_url";

	public static String TOTAL_SAVE_MONEY = "totalsavemoney";

	public static String IS_SHOW_NUM = "is_show_num";

	public static String CALLBACK_MOBILE = "callback_mobile";

	public static String SKIN_ID = "skinId";

	public static String KEY_SOUND_ID = "keySoundId";

	public static String KEY_BACKGROUND_ID = "keyBackgroundId";

	/**
	 * Each ADD_*_SQL adds one TEXT column that createTableSql also declares. SQLite rejects it
	 * with a duplicate-column error on a table built by that statement, so these only suit a
	 * tab_user_info that does not have the column yet.
	 */
	public static String ADD_IS_SHOW_NUM_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + IS_SHOW_NUM + " TEXT";

	public static String ADD_CALLBACK_MOBILE_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + CALLBACK_MOBILE + " TEXT";

	public static String ADD_TOTAL_SAVE_MONEY_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + TOTAL_SAVE_MONEY + " TEXT";

	public static String ADD_IS_LUNAR_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + IS_LUNAR + " TEXT";

	public static String ADD_SKIN_ID_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + SKIN_ID + " TEXT";

	public static String ADD_KEY_SOUND_ID_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + KEY_SOUND_ID + " TEXT";

	public static String ADD_KEY_BACKGROUND_ID_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + KEY_BACKGROUND_ID + " TEXT";

	public static String ADD_PRIVILEGE_LOGO_URL_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + PRIVILEGE_LOGO_URL + " TEXT";

	/**
	 * These names must stay above ADD_GAME_SQL and the ALTER strings that follow. A static
	 * initializer may not refer by simple name to a field declared further down, so moving them
	 * below would not compile.
	 */
	public static String GAME = "game";

	public static String DAY_CHECKIN = "daycheckin";

	public static String RECHARGES = "recharges";

	public static String COST = "cost";

	public static String AREA_CODE = "areaCode";

	public static String ADD_GAME_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + GAME + " TEXT";

	public static String ADD_DAY_CHECKIN_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + DAY_CHECKIN + " TEXT";

	public static String ADD_RECHARGES_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + RECHARGES + " TEXT";

	public static String ADD_COST_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + COST + " TEXT";

	public static String ADD_AREA_CODE_SQL = "ALTER TABLE tab_user_info"
			+ " ADD COLUMN " + AREA_CODE + " TEXT";

	/**
	 * Leaves every field at its declared default: rowId -1, remark empty, ints 0 and other Strings
	 * null. userId, mobile, signStart, recharges, cost, game, dayCheckin and extra have no setter,
	 * so on an object built this way they keep those defaults.
	 */
	public UserInfo() {
	}

	/**
	 * Sets every field except isShowNum, callbackMobile, areaCode, district and remark, which keep
	 * 0, null, null, null and "" until their setters run. The parameter order differs from the
	 * column order in createTableSql; for example, sortOrder sits between modifyTime and islunar.
	 * Most neighbouring parameters are Strings, so swapped arguments still compile.
	 */
	public UserInfo(int rowId, int userId, String username, String country,
					String mobile, String niceName, String sex,
					String birthday, String imageUrl, String imageUrlLarge,
					String signStart, String sign, String email, String qq,
					String province, String city, String modifyTime,
					int sortOrder, String islunar, int skinId,
					String keySoundId, String keyBackgroundId,
					String privilegeLogoUrl, String totalSaveMoney,
					int recharges, int cost, int game, int dayCheckin, String extra) {
		this.rowId = rowId;
		this.userId = userId;
		this.username = username;
		this.country = country;
		this.mobile = mobile;
		this.niceName = niceName;
		this.sex = sex;
		this.birthday = birthday;
		this.imageUrl = imageUrl;
		this.imageUrlLarge = imageUrlLarge;

		this.signStart = signStart;
		this.sign = sign;
		this.email = email;
		this.qq = qq;
		this.province = province;
		this.city = city;
		this.modifyTime = modifyTime;
		this.sortOrder = sortOrder;
		this.isLunar = islunar;
		this.skinId = skinId;
		this.keySoundId = keySoundId;
		this.keyBackgroundId = keyBackgroundId;
		this.privilegeLogoUrl = privilegeLogoUrl;
		this.totalSaveMoney = totalSaveMoney;
		this.recharges = recharges;
		this.cost = cost;
		this.game = game;
		this.dayCheckin = dayCheckin;
		this.extra = extra;
	}

	/**
	 * Stays -1 unless the long constructor supplies a value, because this class offers no getter
	 * or setter for it.
	 */
	private int rowId = -1;// 数据库id

	private int userId;// 用户id

	private String username;// 用户名

	private String country;// 国家

	private String mobile;// 手机号码

	private String niceName;// 昵称

	private String sex;// 性别

	private String birthday;// 生日

	private String imageUrl;// 头像

	private String imageUrlLarge;// 头像

	private String signStart;

	private String sign;// 签名

	private String email;// 邮箱

	private String qq;// qq号

	private String province;// 省份

	private String city;// 城市

	private String modifyTime;// 修改时间

	/**
	 * sortOrder, remark, district and extra have no column in tab_user_info, so they exist only on
	 * the object.
	 */
	private int sortOrder = 0;// 排序

	private String isLunar;

	private int skinId;

	private String keySoundId;

	private String keyBackgroundId;

	private String privilegeLogoUrl;

	private String totalSaveMoney;// 用户省的钱

	/**
	 * Starts as an empty string rather than null, so getRemark returns "" until setRemark changes
	 * it.
	 */
	private String remark = "";// 备注

	private int recharges = 0;// 充值

	private int cost = 0;// 花费

	private int game = 0;// 游戏

	private int dayCheckin = 0;// 天天签到

	private int isShowNum = 0;// 是否显示号码 (is_show_num)

	private String callbackMobile;// 回拨号码

	private String areaCode;// 区号

	/**
	 * setDistrict stores this value, but this class has no getter that returns it.
	 */
	private String district;// 区县

	private String extra;



	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getKeyBackgroundId() {
		return keyBackgroundId;
	}

	public void setKeyBackgroundId(String keyBackgroundId) {
		this.keyBackgroundId = keyBackgroundId;
	}

	public String getPrivilegeLogoUrl() {
		return privilegeLogoUrl;
	}

	public void setPrivilegeLogoUrl(String privilegeLogoUrl) {
		this.privilegeLogoUrl = privilegeLogoUrl;
	}

	public String getTotalSaveMoney() {
		return totalSaveMoney;
	}

	public void setTotalSaveMoney(String totalSaveMoney) {
		this.totalSaveMoney = totalSaveMoney;
	}

	public String getIsLunar() {
		return isLunar;
	}

	public void setIsLunar(String isLunar) {
		this.isLunar = isLunar;
	}

	public int getSkinId() {
		return skinId;
	}

	public void setSkinId(int skinId) {
		this.skinId = skinId;
	}

	public String getKeySoundId() {
		return keySoundId;
	}

	public void setKeySoundId(String keySoundId) {
		this.keySoundId = keySoundId;
	}

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrlLarge() {
		return imageUrlLarge;
	}

	public void setImageUrlLarge(String imageUrlLarge) {
		this.imageUrlLarge = imageUrlLarge;
	}

	public String getSignStart() {
		return signStart;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getNiceName() {
		return niceName;
	}

	public void setNiceName(String niceName) {
		this.niceName = niceName;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getRecharges() {
		return recharges;
	}

	public int getCost() {
		return cost;
	}

	public int getGame() {
		return game;
	}

	public int getDayCheckin() {
		return dayCheckin;
	}

	public String getExtra() {
		return extra;
	}

	public int getIsShowNum() {
		return isShowNum;
	}

	public void setIsShowNum(int isShowNum) {
		this.isShowNum = isShowNum;
	}

	public String getCallbackMobile() {
		return callbackMobile;
	}

	public void setCallbackMobile(String callbackMobile) {
		this.callbackMobile = callbackMobile;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
}
