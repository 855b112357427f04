/*
 * Converts JSON response text into the app's entity objects and lists, and one entity back into
 * JSON. Every method is static, and only parseJson2BBMonthList has a side effect: it writes its
 * result into fields of the BaseApplication passed in. The simple parsers hand the whole text to a
 * fresh Gson. The list parsers usually open the outer object with org.json, pull one keyed value
 * out as text with getString or optString, and give that to Gson; some walk nested arrays and
 * build group entities by hand. Error handling differs by method: the direct Gson parsers let
 * exceptions reach the caller, most others log and return null, and a few return a default or an
 * empty list.
 */
package com.belnotec.app.htttp;

import android.annotation.TargetApi;
import android.os.Build;

import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.Advertisement;
import com.belnotec.app.entity.AppInfoEntity;
import com.belnotec.app.entity.AuthManagerDeviceByIdntity;
import com.belnotec.app.entity.AuthManagerEntity;
import com.belnotec.app.entity.BBbaoRechargeEntity;
import com.belnotec.app.entity.BangBangBalanceEntity;
import com.belnotec.app.entity.BangBangCreditCardEntity;
import com.belnotec.app.entity.BangBangPlantformInfoEntity;
import com.belnotec.app.entity.BangBangTransferCheckEntity;
import com.belnotec.app.entity.BindCardEntity;
import com.belnotec.app.entity.CommerceColiMemberEntity;
import com.belnotec.app.entity.DailyTransHistoryEntity;
import com.belnotec.app.entity.DeviceDetailEntity;
import com.belnotec.app.entity.DeviceEntity;
import com.belnotec.app.entity.DeviceGroupEntity;
import com.belnotec.app.entity.DeviceRightEntity;
import com.belnotec.app.entity.DeviceTradePriceListEntity;
import com.belnotec.app.entity.EquipmentADEntity;
import com.belnotec.app.entity.EquipmentADGroupEntity;
import com.belnotec.app.entity.EquipmentAreaEntity;
import com.belnotec.app.entity.EquipmentAreaGroupEntity;
import com.belnotec.app.entity.EquipmentEntity;
import com.belnotec.app.entity.EquipmentGroupEntity;
import com.belnotec.app.entity.FriendEntity;
import com.belnotec.app.entity.FriendInfoEntity;
import com.belnotec.app.entity.FriendsCircleFeelingEntity;
import com.belnotec.app.entity.FriendsCircleFeelingReviewEntity;
import com.belnotec.app.entity.GDEntity;
import com.belnotec.app.entity.GroupChatMsgEntity;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.entity.GroupMemberEntity;
import com.belnotec.app.entity.HasApprovedManagerEntity;
import com.belnotec.app.entity.ImageUrlEntity;
import com.belnotec.app.entity.IsBangBangUserEntity;
import com.belnotec.app.entity.LockTimeEntity;
import com.belnotec.app.entity.LoginEntity;
import com.belnotec.app.entity.MACEntity;
import com.belnotec.app.entity.MaterialEntity;
import com.belnotec.app.entity.MessageEntity;
import com.belnotec.app.entity.MonthTransHistoryEntity;
import com.belnotec.app.entity.MyDeciceEntity;
import com.belnotec.app.entity.MyDeviceGroupEntity;
import com.belnotec.app.entity.MyPrifitEntity;
import com.belnotec.app.entity.NotApprovedManagerEntity;
import com.belnotec.app.entity.NoticeEntity;
import com.belnotec.app.entity.NoticeGroupEntity;
import com.belnotec.app.entity.One2OneInviteMsgEntity;
import com.belnotec.app.entity.PoorJianBoReportEntity;
import com.belnotec.app.entity.PoorMonitorPhotoEntity;
import com.belnotec.app.entity.PoorMyServiceEntity;
import com.belnotec.app.entity.PoorTaskEntity;
import com.belnotec.app.entity.PrivateInfoEntity;
import com.belnotec.app.entity.ReceiptorEntity;
import com.belnotec.app.entity.RefuseadEntity;
import com.belnotec.app.entity.RefuseadGroupEntity;
import com.belnotec.app.entity.SlashBgEntity;
import com.belnotec.app.entity.UserInfoEntity;
import com.belnotec.app.entity.VerifyStatusEntity;
import com.belnotec.app.entity.VersionEntity;
import com.belnotec.app.entity.WifiHotspotDetailEntity;
import com.belnotec.app.entity.WifiHotspotEntity;
import com.belnotec.app.transfer.TransferEngine;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static helpers with no fields. Each method that uses Gson creates its own instance,
 * so no parser state carries over between calls and the methods can be called in any order.
 */
public class ParseJson
{
	/**
	 * Maps the whole text straight onto the entity with Gson. There is no try block, so malformed
	 * JSON reaches the caller as Gson's JsonSyntaxException rather than as a null result. The
	 * other single-entity parsers below that have no try block behave the same way.
	 */
	public static SlashBgEntity parseJson2SlashBgEntity(String Json)
	{
		Gson gson = new Gson();
		return gson.fromJson(Json, SlashBgEntity.class);
	}

	public static LoginEntity parseJson2LoginEntity(String Json)
	{
		Gson gson = new Gson();
		return gson.fromJson(Json, LoginEntity.class);
	}

	public static GDEntity parseJson2GDEntity(String Json)
	{
		Gson gson = new Gson();
		return gson.fromJson(Json, GDEntity.class);

	}

	public static FriendInfoEntity parseJson2FriendInfoEntity(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, FriendInfoEntity.class);

	}

	public static MessageEntity parseJson2MessageEntity(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, MessageEntity.class);
	}

	public static One2OneInviteMsgEntity parseJson2O2OInviteMsgEntity(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, One2OneInviteMsgEntity.class);
	}

	public static GroupChatMsgEntity parseJson2GroupChatMsgEntity(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, GroupChatMsgEntity.class);
	}

	public static GroupEntity parseJson2GroupEntity(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, GroupEntity.class);
	}

	public static BBbaoRechargeEntity parseJson2BBRechargeEntity(String Json)
	{
		Gson gson = new Gson();
		return gson.fromJson(Json, BBbaoRechargeEntity.class);
	}

	/**
	 * Direct Gson mapping, like parseJson2SlashBgEntity; the parameter name does not change how
	 * the text is handled.
	 */
	public static BangBangTransferCheckEntity parseJson2BBTransferCheckEntity(String transferCheck)
	{
		Gson gson = new Gson();
		return gson.fromJson(transferCheck, BangBangTransferCheckEntity.class);
	}


	public static MyPrifitEntity parseJson2MyPrifitEntity(String MypriftJson)
	{
		Gson gson = new Gson();
		return gson.fromJson(MypriftJson, MyPrifitEntity.class);
	}

	public static BangBangBalanceEntity parseJson2BBBalanceEntity(String balancejson)
	{
		Gson gson = new Gson();
		return gson.fromJson(balancejson, BangBangBalanceEntity.class);
	}

	/**
	 * Reads the array under "creditcardlst". org.json's getString returns the array's JSON text,
	 * and Gson turns that text into an ArrayList through the TypeToken. The empty list created
	 * first is only a placeholder: any failure, including a missing key or invalid JSON, replaces
	 * it with null, so callers must check for null rather than expect an empty list. Most keyed
	 * list parsers below repeat this shape with a different key.
	 */
	public static List<BangBangCreditCardEntity> parseJson2BBCreditCardListEntity(String BBCreditCardJson)
	{
		List<BangBangCreditCardEntity> lbb = new ArrayList<BangBangCreditCardEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(BBCreditCardJson);
			Gson gson = new Gson();

			// The anonymous TypeToken subclass records the generic element type, which
			// ArrayList.class alone could not carry, so Gson builds BangBangCreditCardEntity
			// elements instead of generic maps.
			Type type = new TypeToken<ArrayList<BangBangCreditCardEntity>>()
			{
			}.getType();
			lbb = (List<BangBangCreditCardEntity>) gson.fromJson(jsonobj.getString("creditcardlst"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;

	}

	/**
	 * Uses the same keyed-list pattern, reading the array under "deviceChildCntList" into
	 * MACEntity elements, and returns null on any failure.
	 */
	public static List<MACEntity> parseJson2MACEntity(String BBCreditCardJson)
	{
		List<MACEntity> lbb = new ArrayList<MACEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(BBCreditCardJson);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<MACEntity>>()
			{
			}.getType();
			lbb = (List<MACEntity>) gson.fromJson(jsonobj.getString("deviceChildCntList"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;

	}

	/**
	 * Reads the "friends" array into invite-message entities and returns null on failure.
	 */
	public static List<One2OneInviteMsgEntity> parseJson2One2OneInviteMsgEntityList(String json)
	{
		List<One2OneInviteMsgEntity> lbb = new ArrayList<One2OneInviteMsgEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<One2OneInviteMsgEntity>>()
			{
			}.getType();
			lbb = (List<One2OneInviteMsgEntity>) gson.fromJson(jsonobj.getString("friends"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	/**
	 * Reads the "members" array into GroupMemberEntity elements and returns null on failure.
	 */
	public static List<GroupMemberEntity> parseJson2GroupMemberEntityListEntity(String json)
	{
		List<GroupMemberEntity> lbb = new ArrayList<GroupMemberEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<GroupMemberEntity>>()
			{
			}.getType();
			lbb = (List<GroupMemberEntity>) gson.fromJson(jsonobj.getString("members"), type);
		}
		catch (Exception e)
		{

			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;

	}

	/**
	 * Produces the same element type as parseJson2GroupMemberEntityListEntity but reads the
	 * "friends" key instead of "members". On failure it logs the exception plus an extra debug
	 * line and returns null.
	 */
	public static List<GroupMemberEntity> parseJson2GroupMemberEntityList2DeleteEntity(String json)
	{
		List<GroupMemberEntity> lbb = new ArrayList<GroupMemberEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<GroupMemberEntity>>()
			{
			}.getType();
			lbb = (List<GroupMemberEntity>) gson.fromJson(jsonobj.getString("friends"), type);
		}
		catch (Exception e)
		{

			LogUtil.getLogger().e(e);
			lbb = null;
			LogUtil.getLogger().d("cuowu");
		}
		return lbb;

	}

	/**
	 * Reads the "groups" array into GroupEntity elements. parseJson2GroupList further down reads
	 * the same key into the same type in the same way.
	 */
	public static List<GroupEntity> parseJson2GroupListEntity(String json)
	{
		List<GroupEntity> lbb = new ArrayList<GroupEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<GroupEntity>>()
			{
			}.getType();
			lbb = (List<GroupEntity>) gson.fromJson(jsonobj.getString("groups"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	/**
	 * Rebuilds application.mMonthTransHistoryList from a response holding "monthRecordList", with
	 * one object per month, and "currentMonthRecordList", an object whose keys are month numbers
	 * and whose values are that month's daily records. The shared list is cleared first, so a null
	 * data string leaves it empty and the method returns false. Months are added in the order of
	 * monthRecordList.
	 */
	public static boolean parseJson2BBMonthList(String data, BaseApplication application)
	{
		if (application.mMonthTransHistoryList != null)
		{
			application.mMonthTransHistoryList.clear();
			if (data != null)
			{
				try
				{
					JSONObject jsonobj = new JSONObject(data);

					// optJSONArray and optJSONObject return null instead of throwing when a key is
					// missing. That null then fails on first use inside the try, so a missing
					// month list ends in the catch. If monthRecordList is present but empty, the
					// daily object is never read and the method returns false without error.
					JSONArray monthArry = jsonobj.optJSONArray("monthRecordList");
					JSONObject daliyobj = jsonobj.optJSONObject("currentMonthRecordList");

					for (int i = 0; i < monthArry.length(); i++)
					{
						JSONObject obj = monthArry.getJSONObject(i);
						LogUtil.getLogger().d("月份记录获取存储>>>" + obj.toString());
						// monthNo serves both as the month entity's label and as the key that
						// finds its daily records. For example, a month with monthNo "07" looks up
						// currentMonthRecordList["07"].
						String currentmouth = obj.getString("monthNo").toString();
						String income = obj.getString("monthtotalIncome");
						String expend = obj.getString("monthtotalPay");

						MonthTransHistoryEntity mouth = new MonthTransHistoryEntity(currentmouth, income, expend);

						JSONArray dallyArry = daliyobj.optJSONArray(currentmouth);
						List<DailyTransHistoryEntity> daliyList = new ArrayList<DailyTransHistoryEntity>();
						// A month is added only when it has at least one daily record. A month
						// whose key is missing or holds an empty array is dropped, so three months
						// in monthRecordList with records under only two keys yield two entries.
						if ((dallyArry != null) && (dallyArry.length() > 0))
						{

							for (int j = 0; j < dallyArry.length(); j++)
							{
								JSONObject localobj = dallyArry.getJSONObject(j);
								LogUtil.getLogger().d("详细介意记录>>>" + localobj.toString());
								String transtype = localobj.getString("transactionType");
								String date = Utility.getDate(localobj.getString("date"));
								String money = localobj.getString("money");
								String moneyState = localobj.getString("moneyState");
								DailyTransHistoryEntity daliy = new DailyTransHistoryEntity(transtype, date, money, moneyState);
								daliyList.add(daliy);
							}
							mouth.setDailyList(daliyList);
							// count mirrors the size of the daily list just built, so the two
							// always agree for each stored month.
							mouth.setCount(daliyList.size());
							application.mMonthTransHistoryList.add(mouth);
						}

					}

				}
				catch (Exception e)
				{
					LogUtil.getLogger().e(e);
					// A bad field part way through discards the months already added, so callers
					// never see a partial list. The total-history field on the application is
					// reset along with it.
					application.mMonthTransHistoryList.clear();
					application.mTotalTransHistoryEntity = null;
				}
			}
		}
		// Success is read from the list contents rather than from a flag, so a parse that
		// completes without finding any month with daily records also returns false.
		return !application.mMonthTransHistoryList.isEmpty();

	}

	public static UserInfoEntity parseJson2UserInfoEntity(String Json)
	{
		Gson gson = new Gson();
		return gson.fromJson(Json, UserInfoEntity.class);
	}

	public static ImageUrlEntity parseJson2ImageUrlEntity(String Json)
	{
		Gson gson = new Gson();
		return gson.fromJson(Json, ImageUrlEntity.class);
	}

	public static PrivateInfoEntity parseJson2PrivateInfoEntity(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, PrivateInfoEntity.class);
	}

	public static LockTimeEntity parseJson2LockTimeEntity(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, LockTimeEntity.class);
	}

	public static BangBangPlantformInfoEntity parseJson2BangBangPlantformInfoEntity(String platformInfo)
	{
		Gson gson = new Gson();
		return gson.fromJson(platformInfo, BangBangPlantformInfoEntity.class);
	}

	public static AZSortEntity parseJson2FriendsAZSortEntity(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, AZSortEntity.class);
	}

	public static VersionEntity parseJson2VersionEntity(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, VersionEntity.class);
	}

	/**
	 * Builds download entries from the "versions" array and keeps only those whose fileName starts
	 * with "s" or "S", since the test is equalsIgnoreCase. For example, "s_app.bin" is kept and
	 * "m_app.bin" is skipped. Each kept entry gets its size, moduleId, versionCode and moduleName
	 * copied onto a TransferEngine.FileTransfer. On any failure the method returns null, not the
	 * entries gathered so far.
	 */
	public static List<TransferEngine.FileTransfer> parseJson2RouterVersionEntity(String json)
	{

		List<TransferEngine.FileTransfer> list = new ArrayList<TransferEngine.FileTransfer>();
		try
		{
			JSONObject jsStr = new JSONObject(json);
			JSONArray jsonObject = jsStr.getJSONArray("versions");

			for (int i = 0; i < jsonObject.length(); i++)
			{

				JSONObject obj = jsonObject.getJSONObject(i);
				String filename = obj.getString("fileName").toString();

				// substring(0, 1) throws on an empty fileName, which aborts the whole parse and
				// returns null.
				String filetypes = filename.substring(0, 1);
				LogUtil.getLogger().d("undateverison>>>>json过滤中小屏幕数据<<<<<filename=" + filename + " filetypes=" + filetypes);
				// only entries whose file name starts with "s" are kept
				if (filetypes.equalsIgnoreCase("s"))
				{

					String moduleId = obj.getString("moduleId").toString();
					String versionCode = obj.getString("versionCode").toString();
					String moduleName = obj.getString("moduleName").toString();
					// size arrives as text and is parsed to int. A non-numeric value, or one
					// beyond int range such as "3000000000", throws NumberFormatException and
					// discards the whole list.
					int size = Integer.parseInt(obj.getString("size").toString());

					TransferEngine.FileTransfer fentyFileTransfer = new TransferEngine.FileTransfer(filename, size);
					fentyFileTransfer.moduleId = moduleId;
					fentyFileTransfer.versionCode = versionCode;
					fentyFileTransfer.moduleName = moduleName;

					list.add(fentyFileTransfer);
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.getLogger().d("undateverison>>>>json解析失败<<<<<：" + e.toString());
			return null;
		}
		return list;
	}

	public static VerifyStatusEntity parseJson2VerifyStatusEntity(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, VerifyStatusEntity.class);
	}

	public static BindCardEntity parseJson2BindCardEntity(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, BindCardEntity.class);
	}

	public static List<FriendEntity> parseJson2Friendslist(String json)
	{
		List<FriendEntity> lbb = new ArrayList<FriendEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<FriendEntity>>()
			{
			}.getType();
			lbb = (List<FriendEntity>) gson.fromJson(jsonobj.getString("friendlist"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	public static List<AZSortEntity> parseJson2FindFriendslist(String json)
	{
		List<AZSortEntity> lbb = new ArrayList<AZSortEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<AZSortEntity>>()
			{
			}.getType();
			lbb = (List<AZSortEntity>) gson.fromJson(jsonobj.getString("friends"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	/**
	 * Unlike the keyed list parsers, this one expects the whole input to be a top-level JSON array
	 * and hands it to Gson directly. Gson errors are caught and give null.
	 */
	public static List<MaterialEntity> parseJson2MaterialEntitylist(String json)
	{
		List<MaterialEntity> lbb = new ArrayList<MaterialEntity>();
		try
		{
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<MaterialEntity>>()
			{
			}.getType();
			lbb = (List<MaterialEntity>) gson.fromJson(json, type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}

		return lbb;
	}

	/**
	 * Parses a top-level array into TransferEngine.FileTransfer items. Gson fills their fields by
	 * reflection and does not go through the (filename, size) constructor used in
	 * parseJson2RouterVersionEntity.
	 */
	public static List<TransferEngine.FileTransfer> parseJson2FileTransferlist(String json)
	{
		List<TransferEngine.FileTransfer> lbb = new ArrayList<TransferEngine.FileTransfer>();
		try
		{
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<TransferEngine.FileTransfer>>()
			{
			}.getType();
			lbb = (List<TransferEngine.FileTransfer>) gson.fromJson(json, type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}

		return lbb;
	}

	public static List<FriendEntity> parseJson2Privateuserlist(String json)
	{
		List<FriendEntity> lbb = new ArrayList<FriendEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<FriendEntity>>()
			{
			}.getType();
			lbb = (List<FriendEntity>) gson.fromJson(jsonobj.getString("privateuserlist"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	/**
	 * Builds device groups by hand from the "groups" array. Each group's groupid and groupname are
	 * copied, and each element of its "devices" array is mapped by Gson onto a DeviceEntity. Any
	 * failure returns null, never a partly filled list.
	 */
	public static List<DeviceGroupEntity> parseJson2DeviceEntity(String json)
	{
		List<DeviceGroupEntity> groups = new ArrayList<DeviceGroupEntity>();
		try
		{
			JSONObject jsonDeviceList = new JSONObject(json);

			// optString yields an empty string when "groups" is missing, and new JSONArray("")
			// throws. A missing key therefore ends in the catch with a null result rather than an
			// empty list.
			JSONArray jsonarray = new JSONArray(jsonDeviceList.optString("groups"));

			for (int i = 0; i < jsonarray.length(); i++)
			{
				// optJSONObject returns null for an element that is not an object. The getString
				// that follows then throws NullPointerException, which the catch turns into a null
				// result.
				JSONObject jsonobject = jsonarray.optJSONObject(i);
				DeviceGroupEntity deviceGroupEntity = new DeviceGroupEntity();
				deviceGroupEntity.setGroupid(jsonobject.getString("groupid"));
				deviceGroupEntity.setGroupname(jsonobject.getString("groupname"));

				List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
				JSONArray arrDevices = jsonobject.getJSONArray("devices");
				for (int j = 0; j < arrDevices.length(); j++)
				{
					// A new Gson is created for every device. getString(j) returns the element's
					// JSON text, which is the form fromJson takes.
					Gson gson = new Gson();
					DeviceEntity device = gson.fromJson(arrDevices.getString(j), DeviceEntity.class);

					devices.add(device);
				}
				deviceGroupEntity.setDevices(devices);
				groups.add(deviceGroupEntity);
			}
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			return null;
		}
		return groups;
	}

	/**
	 * Has the same nested shape as parseJson2DeviceEntity but reads "rejectAdDeviceList" with
	 * camel-case groupId and groupName keys. It also copies groupDenyAdvTypeName, which every
	 * group must carry, or the whole result is null.
	 */
	public static List<EquipmentGroupEntity> parseJson2EquipmentTypeEntity(String json)
	{
		List<EquipmentGroupEntity> groups = new ArrayList<EquipmentGroupEntity>();
		try
		{
			JSONObject jsonDeviceList = new JSONObject(json);

			JSONArray jsonarray = new JSONArray(jsonDeviceList.optString("rejectAdDeviceList"));

			for (int i = 0; i < jsonarray.length(); i++)
			{
				JSONObject jsonobject = jsonarray.optJSONObject(i);
				EquipmentGroupEntity deviceGroupEntity = new EquipmentGroupEntity();
				deviceGroupEntity.setGroupid(jsonobject.getString("groupId"));
				deviceGroupEntity.setGroupname(jsonobject.getString("groupName"));
				deviceGroupEntity.setGroupDenyAdvTypeName(jsonobject.getString("groupDenyAdvTypeName"));
				List<EquipmentEntity> devices = new ArrayList<EquipmentEntity>();
				JSONArray arrDevices = jsonobject.getJSONArray("devices");
				for (int j = 0; j < arrDevices.length(); j++)
				{
					Gson gson = new Gson();
					EquipmentEntity device = gson.fromJson(arrDevices.getString(j), EquipmentEntity.class);

					devices.add(device);
				}
				deviceGroupEntity.setDevices(devices);
				groups.add(deviceGroupEntity);
			}
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			return null;
		}
		return groups;
	}

	/**
	 * Reads the same "rejectAdDeviceList" key as parseJson2EquipmentTypeEntity but expects a
	 * different shape. Each group has id and name, and its "children" objects are copied field by
	 * field (id, adinfo, canoper, name) into RefuseadEntity. canoper is read with getBoolean, so a
	 * value that org.json cannot read as a boolean aborts the parse and the method returns null.
	 */
	public static List<RefuseadGroupEntity> parseJson2EquipmentTypeEntity2(String json)
	{
		List<RefuseadGroupEntity> groups = new ArrayList<RefuseadGroupEntity>();
		try
		{
			JSONObject jsonDeviceList = new JSONObject(json);

			JSONArray jsonarray = new JSONArray(jsonDeviceList.optString("rejectAdDeviceList"));

			for (int i = 0; i < jsonarray.length(); i++)
			{
				JSONObject jsonobject = jsonarray.optJSONObject(i);
				RefuseadGroupEntity deviceGroupEntity = new RefuseadGroupEntity();
				deviceGroupEntity.setAdid(jsonobject.getString("id"));
				deviceGroupEntity.setAdname(jsonobject.getString("name"));
				List<RefuseadEntity> devices = new ArrayList<RefuseadEntity>();
				JSONArray arrDevices = jsonobject.getJSONArray("children");
				for (int j = 0; j < arrDevices.length(); j++)
				{
					RefuseadEntity device = new RefuseadEntity();
					device.setAdid(arrDevices.getJSONObject(j).getString("id"));
					device.setAdinfo(arrDevices.getJSONObject(j).getString("adinfo"));
					device.setCanoper(arrDevices.getJSONObject(j).getBoolean("canoper"));
					device.setName(arrDevices.getJSONObject(j).getString("name"));
					devices.add(device);
				}
				deviceGroupEntity.setEntityList(devices);
				groups.add(deviceGroupEntity);
			}
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			return null;
		}
		return groups;
	}

	/**
	 * Wraps every entry of "deviceGroupList" in one synthetic group whose id and name are both
	 * "0". On success the result therefore holds exactly one group, even when the array is empty.
	 * A missing key still yields null, because new JSONArray("") throws.
	 */
	public static List<EquipmentAreaGroupEntity> parseJson2EquipmentAREATypeEntity(String json)
	{
		List<EquipmentAreaGroupEntity> groups = new ArrayList<EquipmentAreaGroupEntity>();
		try
		{
			JSONObject jsonDeviceList = new JSONObject(json);
			EquipmentAreaGroupEntity deviceGroupEntity = new EquipmentAreaGroupEntity();
			deviceGroupEntity.setGroupid("0");
			deviceGroupEntity.setGroupname("0");

			List<EquipmentAreaEntity> devices = new ArrayList<EquipmentAreaEntity>();
			JSONArray arrDevices = new JSONArray(jsonDeviceList.optString("deviceGroupList"));
			for (int j = 0; j < arrDevices.length(); j++)
			{
				Gson gson = new Gson();
				EquipmentAreaEntity device = gson.fromJson(arrDevices.getString(j), EquipmentAreaEntity.class);

				devices.add(device);
			}
			deviceGroupEntity.setDevices(devices);
			groups.add(deviceGroupEntity);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			return null;
		}
		return groups;
	}

	/**
	 * Builds ad-type groups from "rejectAdList", using advTypeId and advTypeName for each group
	 * and mapping its "subAdvs" items onto EquipmentADEntity. The result is null on failure.
	 */
	public static List<EquipmentADGroupEntity> parseJson2EquipmentADTypeEntity(String json)
	{
		List<EquipmentADGroupEntity> groups = new ArrayList<EquipmentADGroupEntity>();
		try
		{
			JSONObject jsonDeviceList = new JSONObject(json);

			JSONArray jsonarray = new JSONArray(jsonDeviceList.optString("rejectAdList"));

			for (int i = 0; i < jsonarray.length(); i++)
			{
				JSONObject jsonobject = jsonarray.optJSONObject(i);
				EquipmentADGroupEntity deviceGroupEntity = new EquipmentADGroupEntity();
				deviceGroupEntity.setGroupid(jsonobject.getString("advTypeId"));
				deviceGroupEntity.setGroupname(jsonobject.getString("advTypeName"));

				List<EquipmentADEntity> devices = new ArrayList<EquipmentADEntity>();
				JSONArray arrDevices = jsonobject.getJSONArray("subAdvs");
				for (int j = 0; j < arrDevices.length(); j++)
				{
					Gson gson = new Gson();
					EquipmentADEntity device = gson.fromJson(arrDevices.getString(j), EquipmentADEntity.class);

					devices.add(device);
				}
				deviceGroupEntity.setDevices(devices);
				groups.add(deviceGroupEntity);
			}
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			return null;
		}
		return groups;
	}

	/**
	 * Identical to parseJson2DeviceEntity except that the outer array is read from "devicelist".
	 */
	public static List<DeviceGroupEntity> parseJson2DeviceEntityByUserid(String json)
	{
		List<DeviceGroupEntity> groups = new ArrayList<DeviceGroupEntity>();
		try
		{
			JSONObject jsonDeviceList = new JSONObject(json);

			JSONArray jsonarray = new JSONArray(jsonDeviceList.optString("devicelist"));

			for (int i = 0; i < jsonarray.length(); i++)
			{
				JSONObject jsonobject = jsonarray.optJSONObject(i);
				DeviceGroupEntity deviceGroupEntity = new DeviceGroupEntity();
				deviceGroupEntity.setGroupid(jsonobject.getString("groupid"));
				deviceGroupEntity.setGroupname(jsonobject.getString("groupname"));

				List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
				JSONArray arrDevices = jsonobject.getJSONArray("devices");
				for (int j = 0; j < arrDevices.length(); j++)
				{
					Gson gson = new Gson();
					DeviceEntity device = gson.fromJson(arrDevices.getString(j), DeviceEntity.class);

					devices.add(device);
				}
				deviceGroupEntity.setDevices(devices);
				groups.add(deviceGroupEntity);
			}
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			return null;
		}
		return groups;
	}

	/**
	 * Returns null without logging for a null or empty string. Otherwise it reads only groupid and
	 * groupname from each "deviceGroupList" entry and leaves each DeviceGroupEntity's devices
	 * unset. Any failure turns the result into null.
	 */
	public static List<DeviceGroupEntity> parseJson2DeviceGroupEntity(String json)
	{
		List<DeviceGroupEntity> groups = null;
		// The empty-string test comes first yet still handles null, because "".equals(null) is
		// false. The null check then keeps null away from new JSONObject.
		if (!"".equals(json) && json != null)
		{
			groups = new ArrayList<DeviceGroupEntity>();
			try
			{
				JSONObject jsonDeviceList = new JSONObject(json);

				JSONArray jsonarray = new JSONArray(jsonDeviceList.optString("deviceGroupList"));

				for (int i = 0; i < jsonarray.length(); i++)
				{
					JSONObject district = jsonarray.optJSONObject(i);
					DeviceGroupEntity deviceGroupEntity = new DeviceGroupEntity();
					deviceGroupEntity.setGroupid(district.getString("groupid"));
					deviceGroupEntity.setGroupname(district.getString("groupname"));

					groups.add(deviceGroupEntity);
				}
			}
			catch (Exception e)
			{
				LogUtil.getLogger().e(e);
				groups = null;
			}
		}
		return groups;
	}

	/**
	 * Groups notices by their createAt value: each "noticeList" entry supplies createAt and a
	 * "notices" array whose items Gson maps onto NoticeEntity. One Gson is shared across both
	 * loops. A group without a notices key fails in new JSONArray("") and makes the whole list
	 * null.
	 */
	public static List<NoticeGroupEntity> parseJson2NoticeGroupEntity(String json)
	{
		List<NoticeGroupEntity> noticeGroups = null;
		if (!"".equals(json) && json != null)
		{
			noticeGroups = new ArrayList<NoticeGroupEntity>();
			try
			{
				JSONObject jsonNoticeGroupList = new JSONObject(json);

				JSONArray jsonarray = new JSONArray(jsonNoticeGroupList.optString("noticeList"));
				Gson gson = new Gson();
				for (int i = 0; i < jsonarray.length(); i++)
				{
					NoticeGroupEntity noticeGroup = new NoticeGroupEntity();
					noticeGroup.setCreateAt(jsonarray.getJSONObject(i).getString("createAt"));

					List<NoticeEntity> notices = new ArrayList<NoticeEntity>();
					JSONArray jsonNotices = new JSONArray(jsonarray.getJSONObject(i).optString("notices"));
					for (int j = 0; j < jsonNotices.length(); j++)
					{
						NoticeEntity notice = new NoticeEntity();
						notice = gson.fromJson(jsonNotices.getString(j), NoticeEntity.class);
						notices.add(notice);
					}
					noticeGroup.setNotices(notices);
					noticeGroups.add(noticeGroup);
				}
			}
			catch (Exception e)
			{
				LogUtil.getLogger().e(e);
				noticeGroups = null;
			}
		}
		return noticeGroups;
	}

	/**
	 * Maps each element of "deviceManagerList" onto DeviceRightEntity. Null or empty input gives
	 * null without logging; a parse failure gives null after logging.
	 */
	public static List<DeviceRightEntity> parseJson2DeviceRightEntity(String json)
	{
		List<DeviceRightEntity> groups = null;
		if (!"".equals(json) && json != null)
		{
			groups = new ArrayList<DeviceRightEntity>();
			try
			{
				JSONObject jsonDeviceList = new JSONObject(json);

				JSONArray jsonarray = new JSONArray(jsonDeviceList.optString("deviceManagerList"));
				Gson gson = new Gson();
				for (int i = 0; i < jsonarray.length(); i++)
				{
					// getString(i) turns an object element back into its JSON text, which is the
					// form Gson's fromJson takes.
					String strEntity = jsonarray.getString(i);
					DeviceRightEntity deviceManagerEntity = gson.fromJson(strEntity, DeviceRightEntity.class);
					groups.add(deviceManagerEntity);
				}
			}
			catch (Exception e)
			{
				LogUtil.getLogger().e(e);
				groups = null;
			}
		}
		return groups;
	}

	/**
	 * Reads the "managerlist" array into approved-manager entities.
	 * parseJson2NotApprovedManagerLst reads the same key into a different element type.
	 */
	public static List<HasApprovedManagerEntity> parseJson2HasApprovedManagerlist(String hasApprovedManagerlist)
	{
		List<HasApprovedManagerEntity> lbb = new ArrayList<HasApprovedManagerEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(hasApprovedManagerlist);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<HasApprovedManagerEntity>>()
			{
			}.getType();
			lbb = (List<HasApprovedManagerEntity>) gson.fromJson(jsonobj.getString("managerlist"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	/**
	 * Reads the same "managerlist" key as the approved-manager parser but maps the elements onto
	 * NotApprovedManagerEntity. The result is null on failure.
	 */
	public static List<NotApprovedManagerEntity> parseJson2NotApprovedManagerLst(String NotApprovedManagerLst)
	{
		List<NotApprovedManagerEntity> lbb = new ArrayList<NotApprovedManagerEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(NotApprovedManagerLst);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<NotApprovedManagerEntity>>()
			{
			}.getType();
			lbb = (List<NotApprovedManagerEntity>) gson.fromJson(jsonobj.getString("managerlist"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	public static AuthManagerEntity parseJson2AuthManagerEntity(String authManager)
	{
		Gson gson = new Gson();
		return gson.fromJson(authManager, AuthManagerEntity.class);
	}

	/**
	 * Pulls the nested "deviceInfo" object out as text and maps it. A missing key throws in
	 * getString, so the result is null rather than an empty entity.
	 */
	public static AuthManagerDeviceByIdntity parseJson2AuthDeviceEntityById(String json)
	{
		AuthManagerDeviceByIdntity idntity = null;
		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();
			idntity = gson.fromJson(jsonobj.getString("deviceInfo").toString(), AuthManagerDeviceByIdntity.class);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			idntity = null;
		}
		return idntity;
	}

	/**
	 * Builds device groups from "groups", copying groupid and groupname and mapping each "devices"
	 * element onto MyDeciceEntity with one shared Gson. getJSONArray throws when a group has no
	 * devices key, which makes the whole result null.
	 */
	public static List<MyDeviceGroupEntity> parseJson2MyDeciceGroupEntity(String json)
	{
		List<MyDeviceGroupEntity> deciceGroups = null;
		if (!"".equals(json) && json != null)
		{
			deciceGroups = new ArrayList<MyDeviceGroupEntity>();
			try
			{
				JSONObject jsonDeciceList = new JSONObject(json);
				JSONArray jsonarray = new JSONArray(jsonDeciceList.optString("groups"));
				Gson gson = new Gson();
				for (int i = 0; i < jsonarray.length(); i++)
				{
					JSONObject jsonGroup = jsonarray.getJSONObject(i);

					MyDeviceGroupEntity deviceGroup = new MyDeviceGroupEntity();

					deviceGroup.setGroupid(jsonGroup.getString("groupid"));
					deviceGroup.setGroupname(jsonGroup.getString("groupname"));

					JSONArray jsonarrayDevices = jsonGroup.getJSONArray("devices");

					List<MyDeciceEntity> devices = new ArrayList<MyDeciceEntity>();
					for (int j = 0; j < jsonarrayDevices.length(); j++)
					{
						MyDeciceEntity device = new MyDeciceEntity();
						device = gson.fromJson(jsonarrayDevices.getString(j), MyDeciceEntity.class);
						devices.add(device);
					}
					deviceGroup.setDevices(devices);

					deciceGroups.add(deviceGroup);
				}
			}
			catch (Exception e)
			{
				LogUtil.getLogger().e(e);
				deciceGroups = null;
			}
		}
		return deciceGroups;
	}

	/**
	 * Reads "devicelist" with getJSONArray, which throws on a missing key or a non-array value and
	 * so gives null. Null or empty input also gives null, without logging.
	 */
	public static List<MyDeciceEntity> parseJson2MyDeciceEntity(String json)
	{
		List<MyDeciceEntity> devices = null;
		if (!"".equals(json) && json != null)
		{
			devices = new ArrayList<MyDeciceEntity>();
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("devicelist");
				Gson gson = new Gson();

				for (int i = 0; i < jsonArray.length(); i++)
				{
					MyDeciceEntity device = gson.fromJson(jsonArray.getString(i), MyDeciceEntity.class);
					devices.add(device);
				}
			}
			catch (Exception e)
			{
				LogUtil.getLogger().e(e);
				devices = null;
			}
		}
		return devices;
	}

	/**
	 * Maps each element of "devicePriceList" onto DeviceTradePriceListEntity. The result is null
	 * for null or empty input and on any failure.
	 */
	public static List<DeviceTradePriceListEntity> parseJson2DeviceTradePriceListEntity(String json)
	{
		List<DeviceTradePriceListEntity> decices = null;
		if (!"".equals(json) && json != null)
		{
			decices = new ArrayList<DeviceTradePriceListEntity>();
			try
			{
				JSONObject jsonDeciceList = new JSONObject(json);
				JSONArray jsonarray = new JSONArray(jsonDeciceList.optString("devicePriceList"));
				Gson gson = new Gson();

				for (int i = 0; i < jsonarray.length(); i++)
				{
					DeviceTradePriceListEntity device = gson.fromJson(jsonarray.getString(i), DeviceTradePriceListEntity.class);

					decices.add(device);
				}
			}
			catch (Exception e)
			{
				LogUtil.getLogger().e(e);
				decices = null;
			}
		}
		return decices;
	}

	/**
	 * Reads the object under the key "diviceInfo". optString gives an empty string when that key
	 * is missing, and that text is passed to Gson instead of going to the catch.
	 */
	public static DeviceDetailEntity parseJson2DeviceDetailEntity(String json)
	{
		DeviceDetailEntity entity = null;
		if (!"".equals(json) && json != null)
		{
			try
			{
				JSONObject jsonDeviceDetail = new JSONObject(json);
				String strDeviceDetail = jsonDeviceDetail.optString("diviceInfo");
				Gson gson = new Gson();
				entity = gson.fromJson(strDeviceDetail, DeviceDetailEntity.class);
			}
			catch (Exception e)
			{
				LogUtil.getLogger().e(e);
				entity = null;
			}
		}
		return entity;
	}

	/**
	 * Maps each element of "usufructlist" onto ReceiptorEntity and returns null on failure or for
	 * null or empty input.
	 */
	public static List<ReceiptorEntity> parseJson2ReceiptorEntity(String json)
	{
		List<ReceiptorEntity> list = null;
		if (!"".equals(json) && json != null)
		{
			list = new ArrayList<ReceiptorEntity>();
			try
			{
				JSONObject jsonObj = new JSONObject(json);
				JSONArray jsonarr = new JSONArray(jsonObj.optString("usufructlist"));
				Gson gson = new Gson();
				for (int i = 0; i < jsonarr.length(); i++)
				{
					ReceiptorEntity entity = gson.fromJson(jsonarr.getString(i), ReceiptorEntity.class);
					list.add(entity);
				}
			}
			catch (Exception e)
			{
				LogUtil.getLogger().e(e);
				list = null;
			}
		}
		return list;
	}

	/**
	 * Builds each circle entry field by field, using the key constants on
	 * FriendsCircleFeelingEntity, then adds its comments through Gson. Keys read with getInt,
	 * getString, getLong or getJSONArray are required: a missing or mistyped value in any entry,
	 * including the image-path array, voids the entire list. An empty image array leaves imgpathes
	 * unset on that entry.
	 */
	public static List<FriendsCircleFeelingEntity> parseJson2FriendsCircleFeelingEntity(String json)
	{
		List<FriendsCircleFeelingEntity> circleFeelings = null;
		if (!"".equals(json) && json != null)
		{
			circleFeelings = new ArrayList<FriendsCircleFeelingEntity>();
			try
			{
				JSONObject jsonFeelingList = new JSONObject(json);

				JSONArray jsonarray = new JSONArray(jsonFeelingList.optString("circles"));
				Gson gson = new Gson();
				for (int i = 0; i < jsonarray.length(); i++)
				{
					FriendsCircleFeelingEntity circleFeeling = new FriendsCircleFeelingEntity();
					// getJSONObject(i) is looked up again for every field. Each call returns the
					// same stored object, so the field values all come from one entry.
					circleFeeling.setCircleid(jsonarray.getJSONObject(i).getInt(FriendsCircleFeelingEntity.KEY_CIRCLEID));
					circleFeeling.setColor(jsonarray.getJSONObject(i).getInt(FriendsCircleFeelingEntity.KEY_COLOR));
					circleFeeling.setUserid(jsonarray.getJSONObject(i).getInt(FriendsCircleFeelingEntity.KEY_USERID));
					circleFeeling.setNickname(jsonarray.getJSONObject(i).getString(FriendsCircleFeelingEntity.KEY_NICKNAME));
					circleFeeling.setContent(jsonarray.getJSONObject(i).getString(FriendsCircleFeelingEntity.KEY_CONTENT));
					circleFeeling.setShareurl(jsonarray.getJSONObject(i).getString(FriendsCircleFeelingEntity.KEY_SHARE_URL));

					JSONArray jsonPathes = jsonarray.getJSONObject(i).getJSONArray(FriendsCircleFeelingEntity.KEY_IMGPATHES);

					if (jsonPathes != null && jsonPathes.length() > 0)
					{
						List<String> imagePathes = new ArrayList<String>();
						for (int j = 0; j < jsonPathes.length(); j++)
						{
							imagePathes.add(jsonPathes.getString(j));
						}
						circleFeeling.setImgpathes(imagePathes);

					}
					// createdat is read as a long, so a millisecond timestamp beyond int range
					// fits. A value org.json cannot convert to a long throws.
					circleFeeling.setCreatedat(jsonarray.getJSONObject(i).getLong(FriendsCircleFeelingEntity.KEY_CREATE_DATE));

					List<FriendsCircleFeelingReviewEntity> reviews = new ArrayList<FriendsCircleFeelingReviewEntity>();
					// comments is read with optString, but a missing key still fails because new
					// JSONArray("") throws. Every circle entry therefore needs a comments array,
					// even an empty one.
					JSONArray jsonNotices = new JSONArray(jsonarray.getJSONObject(i).optString("comments"));
					for (int j = 0; j < jsonNotices.length(); j++)
					{
						FriendsCircleFeelingReviewEntity review = new FriendsCircleFeelingReviewEntity();
						review = gson.fromJson(jsonNotices.getString(j), FriendsCircleFeelingReviewEntity.class);
						reviews.add(review);
					}
					circleFeeling.setComments(reviews);
					circleFeelings.add(circleFeeling);
				}
			}
			catch (Exception e)
			{
				LogUtil.getLogger().e(e);
				circleFeelings = null;
			}
		}
		return circleFeelings;
	}

	/**
	 * Works like parseJson2FriendsCircleFeelingEntity but for a single circle object at the top
	 * level. It sets the same fields except color, requires the same keys, and returns null on
	 * failure or for null or empty input.
	 */
	public static FriendsCircleFeelingEntity parseJson2OneFriendsCircleFeelingEntity(String json)
	{
		FriendsCircleFeelingEntity circleFeeling = null;
		if (!"".equals(json) && json != null)
		{
			try
			{
				JSONObject jsonFeeling = new JSONObject(json);

				circleFeeling = new FriendsCircleFeelingEntity();
				circleFeeling.setCircleid(jsonFeeling.getInt(FriendsCircleFeelingEntity.KEY_CIRCLEID));
				circleFeeling.setUserid(jsonFeeling.getInt(FriendsCircleFeelingEntity.KEY_USERID));
				circleFeeling.setNickname(jsonFeeling.getString(FriendsCircleFeelingEntity.KEY_NICKNAME));
				circleFeeling.setContent(jsonFeeling.getString(FriendsCircleFeelingEntity.KEY_CONTENT));
				circleFeeling.setShareurl(jsonFeeling.getString(FriendsCircleFeelingEntity.KEY_SHARE_URL));

				JSONArray jsonPathes = jsonFeeling.getJSONArray(FriendsCircleFeelingEntity.KEY_IMGPATHES);

				if (jsonPathes != null && jsonPathes.length() > 0)
				{
					List<String> imagePathes = new ArrayList<String>();
					for (int j = 0; j < jsonPathes.length(); j++)
					{
						imagePathes.add(jsonPathes.getString(j));
					}
					circleFeeling.setImgpathes(imagePathes);

				}
				circleFeeling.setCreatedat(jsonFeeling.getLong(FriendsCircleFeelingEntity.KEY_CREATE_DATE));

				List<FriendsCircleFeelingReviewEntity> reviews = new ArrayList<FriendsCircleFeelingReviewEntity>();
				JSONArray jsonNotices = new JSONArray(jsonFeeling.optString("comments"));
				Gson gson = new Gson();
				for (int j = 0; j < jsonNotices.length(); j++)
				{
					FriendsCircleFeelingReviewEntity review = new FriendsCircleFeelingReviewEntity();
					review = gson.fromJson(jsonNotices.getString(j), FriendsCircleFeelingReviewEntity.class);
					reviews.add(review);
				}
				circleFeeling.setComments(reviews);

			}
			catch (Exception e)
			{
				LogUtil.getLogger().e(e);
				circleFeeling = null;
			}
		}
		return circleFeeling;
	}

	/**
	 * Returns the integer under "issync". It falls back to 1 when the text cannot be parsed or the
	 * key is missing or not numeric, so a stored 1 and a failure give the same result.
	 */
	public static int parseJson2Time(String Json)
	{
		int i = 1;

		try
		{
			JSONObject jsonobj = new JSONObject(Json);
			Gson gson = new Gson();

			i = jsonobj.getInt("issync");

		}
		catch (Exception e)
		{

			LogUtil.getLogger().e(e);

			i = 1;
		}
		return i;
	}

	/**
	 * Reads the "friends" array into AZSortEntity elements, exactly as parseJson2FindFriendslist
	 * does, and returns null on failure.
	 */
	public static List<AZSortEntity> parseJson2AZSortEntity(String json)
	{
		List<AZSortEntity> lbb = new ArrayList<AZSortEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<AZSortEntity>>()
			{
			}.getType();
			lbb = (List<AZSortEntity>) gson.fromJson(jsonobj.getString("friends"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	/**
	 * Parses into the given class, called as, for example, parseJson(LoginEntity.class, text).
	 * Only JsonSyntaxException is caught and turned into null, so other runtime exceptions from
	 * Gson still reach the caller.
	 */
	public static <T> T parseJson(Class<T> objectClass, String json)
	{
		T data = null;
		try
		{
			Gson gson = new Gson();
			data = gson.fromJson(json, objectClass);
		}
		catch (JsonSyntaxException e)
		{
			LogUtil.getLogger().e(e);
			data = null;
		}
		return data;
	}

	/**
	 * Reads the "oneTierList" array into CommerceColiMemberEntity elements and returns null on
	 * failure.
	 */
	public static List<CommerceColiMemberEntity> parseJson2CommerceColiMemberEntityList(String json)
	{
		List<CommerceColiMemberEntity> lbb = new ArrayList<CommerceColiMemberEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<CommerceColiMemberEntity>>()
			{
			}.getType();
			lbb = (List<CommerceColiMemberEntity>) gson.fromJson(jsonobj.getString("oneTierList"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	public static List<GroupEntity> parseJson2GroupList(String json)
	{
		List<GroupEntity> lbb = new ArrayList<GroupEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<GroupEntity>>()
			{
			}.getType();
			lbb = (List<GroupEntity>) gson.fromJson(jsonobj.getString("groups"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	/**
	 * Returns the value for key as a string, or null. The input must begin exactly with "{", so
	 * text with leading whitespace or a top-level array returns null without parsing. A missing
	 * key is logged and gives null. For a non-string value getString returns its text form: key
	 * "count" in {"count":5} gives "5".
	 */
	public static String parseJson2String(String key, String json)
	{
		String result = null;
		if (json != null && json.startsWith("{"))
		{
			try
			{
				JSONObject jsonobj = new JSONObject(json);
				result = jsonobj.getString(key);
			}
			catch (Exception e)
			{
				LogUtil.getLogger().e(e);
			}
		}
		return result;
	}

	/**
	 * Reads the "services" array into PoorMyServiceEntity elements and returns null on failure.
	 */
	public static  List<PoorMyServiceEntity> parseJson2PoorMyServiceEntityList(String json){
		List<PoorMyServiceEntity> lbb = new ArrayList<PoorMyServiceEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<PoorMyServiceEntity>>()
			{
			}.getType();
			lbb = (List<PoorMyServiceEntity>) gson.fromJson(jsonobj.getString("services"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	/**
	 * Reads the "tasks" array into PoorTaskEntity elements. parseJson2InfoCarryEntityList below
	 * reads the same key into the same type.
	 */
	public static List<PoorTaskEntity> parseJson2PoorJianBoMissionEntityList(String json){
		List<PoorTaskEntity> lbb = new ArrayList<PoorTaskEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<PoorTaskEntity>>()
			{
			}.getType();
			lbb = (List<PoorTaskEntity>) gson.fromJson(jsonobj.getString("tasks"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	public static List<PoorTaskEntity> parseJson2InfoCarryEntityList(String json){
		List<PoorTaskEntity> lbb = new ArrayList<PoorTaskEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();

			Type type = new TypeToken<ArrayList<PoorTaskEntity>>()
			{
			}.getType();
			lbb = (List<PoorTaskEntity>) gson.fromJson(jsonobj.getString("tasks"), type);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	/**
	 * Reads the "devices" array and maps each element's JSON text onto PoorTaskEntity, with a new
	 * Gson per element. A single failing element makes the method return null instead of the
	 * entries gathered so far.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static  List<PoorTaskEntity> parseJson2InfoCarryEntityList2(String json){
		List<PoorTaskEntity> lbb = new ArrayList<PoorTaskEntity>();

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			JSONArray jsonObject = jsonobj.getJSONArray("devices");

			for(int i=0;i<jsonObject.length();i++){
				Gson gson = new Gson();
				lbb.add(  gson.fromJson((jsonObject.get(i).toString()) , PoorTaskEntity.class) );
			}


		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	/**
	 * Returns only the number of entries under "list". A parse failure or missing key is logged
	 * and yields 0, the same as an empty array.
	 */
	public static int parseJson2WifiInfo(String json){
		int number = 0;
		try
		{
			JSONObject jsonobj = new JSONObject(json);
			JSONArray jsonObject = jsonobj.getJSONArray("list");
			number = jsonObject.length();
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
		}
		return number;
	}

	/**
	 * Direct Gson mapping with no exception handling; malformed text throws to the caller.
	 */
	public static  PoorJianBoReportEntity parseJson2PoorJianBoReportEntity(String json){
		Gson g=new Gson();
		return g.fromJson(json,PoorJianBoReportEntity.class);
	}

	/**
	 * Reads "diviceInfo" with getString, so a missing key goes to the catch and returns null.
	 * parseJson2DeviceDetailEntity uses optString for the same key instead.
	 */
	public static PoorMonitorPhotoEntity parseJson2PoorMonitorPhotoEntity(String json){
		PoorMonitorPhotoEntity lbb = null;

		try
		{
			JSONObject jsonobj = new JSONObject(json);
			Gson gson = new Gson();
			lbb =gson.fromJson( jsonobj.getString("diviceInfo") , PoorMonitorPhotoEntity.class);
		}
		catch (Exception e)
		{
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}

	public static IsBangBangUserEntity parseJson2IsBangBangUserEntity(String json){
		Gson g=new Gson();
		return g.fromJson(json,IsBangBangUserEntity.class);
	}

	/**
	 * Maps each element of the "wifi_info" array onto WifiHotspotEntity. The list is created only
	 * after the array is found, and any failure gives null.
	 */
	public static List<WifiHotspotEntity> parseJson2WifiHotspotEntity(String json){
		List<WifiHotspotEntity> lbb;
		try{
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("wifi_info");
			lbb = new ArrayList<>();
			Gson gson = new Gson();
			for(int i=0;i<jsonArray.length();i++){
				WifiHotspotEntity hotspot = gson.fromJson(jsonArray.getString(i),WifiHotspotEntity.class);
				lbb.add(hotspot);
			}
		}catch(Exception e){
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}
	/**
	 * Returns the entries of ads.apps. The list is created before parsing and the catch does not
	 * reset it, so on failure the caller gets an empty list, or the items mapped before a bad
	 * element, but never null. A missing "ads" key throws in getString and also ends with an empty
	 * list.
	 */
	public static List<AppInfoEntity> parseJson2AppInfoEntity(String json){
		List<AppInfoEntity> lbb = null;
		try{
			lbb = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(json);
			// An "ads" value that is an empty string skips parsing. When "ads" is an object,
			// getString returns its JSON text, which is not empty, so parsing goes on. A non-empty
			// string value makes getJSONObject throw.
			if(!jsonObject.getString("ads").equals("")){
				JSONArray jsonArray = jsonObject.getJSONObject("ads").getJSONArray("apps");
				Gson gson = new Gson();
				for(int i=0;i<jsonArray.length();i++){
					AppInfoEntity hotspot = gson.fromJson(jsonArray.getString(i),AppInfoEntity.class);
					lbb.add(hotspot);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return lbb;
	}
	/**
	 * Works like parseJson2AppInfoEntity but reads ads.images into Advertisement items. Failures
	 * give the same empty or partial list, and are printed with printStackTrace rather than logged
	 * through LogUtil.
	 */
	public static List<Advertisement> parseJson2Advertisement(String json){
		List<Advertisement> lbb = null;
		try{
			lbb = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(json);
			if(!jsonObject.getString("ads").equals("")){
				JSONArray jsonArray = jsonObject.getJSONObject("ads").getJSONArray("images");
				Gson gson = new Gson();
				for(int i=0;i<jsonArray.length();i++){
					Advertisement hotspot = gson.fromJson(jsonArray.getString(i),Advertisement.class);
					lbb.add(hotspot);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return lbb;
	}

	/**
	 * Serialises any object with a default Gson; a null argument produces the text "null".
	 */
	public static String parseObject2Json(Object object)
	{
		Gson gson = new Gson();
		return gson.toJson(object);
	}

	/**
	 * Maps the object under "wifi_info", the same key that parseJson2WifiHotspotEntity reads as an
	 * array. A missing key or malformed text gives null.
	 */
	public static WifiHotspotDetailEntity parseJson2WifiHotspotDetailEntity(String json){
		WifiHotspotDetailEntity lbb;
		try{
			JSONObject jsonObject = new JSONObject(json);
			String strObj = jsonObject.getString("wifi_info");
			Gson gson = new Gson();
			lbb = gson.fromJson(strObj,WifiHotspotDetailEntity.class);
		}catch(Exception e){
			LogUtil.getLogger().e(e);
			lbb = null;
		}
		return lbb;
	}
}
