/*
 * Turns server response text into app model objects, one static method per response shape, with no
 * shared state and no required call order. Every method except parseExponentArrayList parses the
 * text with org.json, then takes the payload under "data" or "result", and for paged lists goes
 * one level further into "content". It turns that part back into JSON text and hands it to a fresh
 * Gson instance for mapping. Only JSONException is caught, so a missing key or a payload of the
 * wrong kind yields null, while Gson's own runtime exceptions go to the caller.
 */
package com.ralretix.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralretix.model.BankModel;
import com.ralretix.model.Banner;
import com.ralretix.model.BranchModel;
import com.ralretix.model.CapitlModel;
import com.ralretix.model.CherkUpgradeModel;
import com.ralretix.model.CityModel;
import com.ralretix.model.CompanyInfoModel;
import com.ralretix.model.ConfigurationModel;
import com.ralretix.model.DetailModel;
import com.ralretix.model.DiscModel;
import com.ralretix.model.EnabledCircularsListModel;
import com.ralretix.model.ExpeRience;
import com.ralretix.model.ExponentModel;
import com.ralretix.model.FinanceInfoModel;
import com.ralretix.model.GeneralizeBasic;
import com.ralretix.model.GeneralizeUserModel;
import com.ralretix.model.HoldModel;
import com.ralretix.model.HomeListModel;
import com.ralretix.model.HomeModel;
import com.ralretix.model.HourKlineModel;
import com.ralretix.model.InfoModel;
import com.ralretix.model.InfoNewsDetailModel;
import com.ralretix.model.InfoNewsModel;
import com.ralretix.model.MessagePartModel;
import com.ralretix.model.MyOptionModel;
import com.ralretix.model.NewmarketModel;
import com.ralretix.model.NewsDetailModel;
import com.ralretix.model.NewsModel;
import com.ralretix.model.NoticePartModel;
import com.ralretix.model.OptionAskResultModel;
import com.ralretix.model.OptionDateModel;
import com.ralretix.model.OptionListModel;
import com.ralretix.model.OptionModel;
import com.ralretix.model.OptionSettleModel;
import com.ralretix.model.OptionsHoldModel;
import com.ralretix.model.PayModel;
import com.ralretix.model.RemindModel;
import com.ralretix.model.SelectStockModel;
import com.ralretix.model.SettingRemindModel;
import com.ralretix.model.ZhifubaoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses server JSON responses into model objects; returns null when the JSON is malformed.
 */
public class ResponseParser {
	
	/**
	 * Expects an envelope like {"data":[{...},{...}]} and returns a list of two NewsModel objects
	 * for that example. An empty array gives an empty list, not null.
	 */
	public static List<NewsModel> parseNewsList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			// getString also accepts an array value and returns its JSON text, so "data" may be an
			// inline array or a string holding array text. Either way it is parsed again on the
			// next line.
			String msg = jSONObject.getString("data");
			
			// If "data" is an object or a plain string such as "none", this throws JSONException
			// and the method returns null.
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the element type List<NewsModel> at runtime.
			// Without it, Gson would see only a raw List and would fill it with maps instead of
			// NewsModel objects.
			Type type = new TypeToken<List<NewsModel>>() {}.getType();
			
			// A JsonSyntaxException, raised when an element's fields do not fit NewsModel, is a
			// RuntimeException and is not caught by the handler below.
			List<NewsModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException: "data" is missing or is not array text, or the whole
		// input is not a JSON object.
		return null;
	}
	
	/**
	 * Reads the single object under "data". The local starts as null so that a JSONException
	 * leaves null as the result.
	 */
	public static NewsDetailModel parseNewsDetail(String json) {
		NewsDetailModel newsDetailModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			// getJSONObject throws JSONException when "data" is absent or holds an array, a string
			// or JSON null, so each of those cases returns null.
			JSONObject o = jSONObject.getJSONObject("data");
			
			Gson gson = new Gson();  
			// 定义Model 的类型  
			Type type = new TypeToken<NewsDetailModel>(){}.getType();  
			// For a non-generic class, the TypeToken type equals NewsDetailModel.class, so this
			// works the same as the class-literal form used in parseCompanyInfo.
			newsDetailModel = gson.fromJson(o.toString(), type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsDetailModel;
	}
	
	/**
	 * Same path as parseNewsDetail, but maps the "data" object to InfoNewsDetailModel. Unknown
	 * keys in the payload are ignored by Gson, and missing ones leave fields at their defaults.
	 */
	public static InfoNewsDetailModel parseInfoNewsDetail(String json) {
		InfoNewsDetailModel newsDetailModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("data");
			
			Gson gson = new Gson();  
			// 定义Model 的类型  
			Type type = new TypeToken<InfoNewsDetailModel>(){}.getType();  
			newsDetailModel = gson.fromJson(o.toString(), type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsDetailModel;
	}
	
	/**
	 * List parser over the "data" array, with the same steps and null cases as parseNewsList but
	 * FinanceInfoModel elements.
	 */
	public static List<FinanceInfoModel> parseFinanceInfoList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("data");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<FinanceInfoModel>>() {}.getType();
			List<FinanceInfoModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps the "data" object to CompanyInfoModel. It returns null when "data" is missing or is not
	 * an object.
	 */
	public static CompanyInfoModel parseCompanyInfo(String json) {
		CompanyInfoModel infoModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("data");
			
			Gson gson = new Gson();  
			// The whole "data" object is written to logcat at info level under the tag "json"
			// before it is mapped. parseRemind, parseMyOption, parseGeneralizeBasic and
			// parseNewmarket do the same with "result".
			Log.i("json", o.toString());
			// The object is serialized again because Gson reads text, not org.json trees. The
			// extra parse and print also drop any content that follows the envelope object.
			infoModel = gson.fromJson(o.toString(), CompanyInfoModel.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infoModel;
	}
	
	/**
	 * Reads the "data" array into InfoNewsModel elements. This is the last method here that reads
	 * "data"; all the methods below read "result".
	 */
	public static List<InfoNewsModel> parseInfoNewsList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("data");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<InfoNewsModel>>() {}.getType();
			List<InfoNewsModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps the "result" object to ZhifubaoModel with the class literal. A "result" that is an
	 * array or is missing returns null.
	 */
	public static ZhifubaoModel parseZhifubao(String json) {
		ZhifubaoModel zhifubaoModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  
			zhifubaoModel = gson.fromJson(o.toString(), ZhifubaoModel.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zhifubaoModel;
	}
	
	/**
	 * Paged shape: expects {"result":{"content":[...]}}. Only "content" is read, and any sibling
	 * keys inside "result" are ignored.
	 */
	public static List<NoticePartModel> parseNoticePartList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject object = jSONObject.getJSONObject("result");
			
			// As with "data" elsewhere, "content" may be an inline array or a string holding array
			// text. A missing "content" throws JSONException, so the method returns null.
			String lmsg = object.getString("content");
			JSONArray lists=new JSONArray(lmsg);
			
			Gson gson = new Gson();  
			Type type = new TypeToken<List<NoticePartModel>>() {}.getType();
			List<NoticePartModel> list = gson.fromJson(lists.toString(), type);
			
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same two-level path as parseNoticePartList, mapping each element of result.content to
	 * MessagePartModel.
	 */
	public static List<MessagePartModel> parseMessagePartList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject object = jSONObject.getJSONObject("result");
			
			String lmsg = object.getString("content");
			JSONArray lists=new JSONArray(lmsg);
			
			Gson gson = new Gson();  
			Type type = new TypeToken<List<MessagePartModel>>() {}.getType();
			List<MessagePartModel> list = gson.fromJson(lists.toString(), type);
			
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps the "result" object to RemindModel and writes it to logcat first, as noted in
	 * parseCompanyInfo.
	 */
	public static RemindModel parseRemind(String json) {
		RemindModel remindModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  
			Log.i("json", o.toString());
			
			remindModel = gson.fromJson(o.toString(), RemindModel.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return remindModel;
	}
	
	/**
	 * Maps the "result" object to CherkUpgradeModel. A response whose "result" is an array or a
	 * string gives null, not an empty model.
	 */
	public static CherkUpgradeModel parseCherkUpgrade(String json) {
		CherkUpgradeModel upgradeModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  

			// 定义Model 的类型  
			Type type = new TypeToken<CherkUpgradeModel>(){}.getType();  
			upgradeModel = gson.fromJson(o.toString(), type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return upgradeModel;
	}
	
	/**
	 * Here "result" itself is the array, with no "content" level. For example, {"result":[]}
	 * returns an empty list.
	 */
	public static List<EnabledCircularsListModel> parseEnabledCircularsList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<EnabledCircularsListModel>>() {}.getType();
			List<EnabledCircularsListModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps the "result" object to OptionAskResultModel. Any JSONException while reading the
	 * envelope returns null.
	 */
	public static OptionAskResultModel parseOptionAskResult(String json) {
		OptionAskResultModel resultModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  

			resultModel = gson.fromJson(o.toString(), OptionAskResultModel.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultModel;
	}
	
	/**
	 * Reads result.content into OptionsHoldModel elements. For example,
	 * {"result":{"content":[{}]}} yields one element with all fields at their defaults.
	 */
	public static List<OptionsHoldModel> parseOptionsHoldList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject object = jSONObject.getJSONObject("result");
			
			String lmsg = object.getString("content");
			JSONArray lists=new JSONArray(lmsg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<OptionsHoldModel>>() {}.getType();
			List<OptionsHoldModel> list = gson.fromJson(lists.toString(), type);
			
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads result.content into OptionSettleModel elements, with the same null cases as the other
	 * paged parsers.
	 */
	public static List<OptionSettleModel> parseOptionSettleList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject object = jSONObject.getJSONObject("result");
			
			String lmsg = object.getString("content");
			JSONArray lists=new JSONArray(lmsg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<OptionSettleModel>>() {}.getType();
			List<OptionSettleModel> list = gson.fromJson(lists.toString(), type);
			
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps the "result" object to PayModel through a TypeToken, which for this plain class is the
	 * same as PayModel.class.
	 */
	public static PayModel parsePay(String json) {
		PayModel model=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  
			// 定义Model 的类型  
			Type type = new TypeToken<PayModel>(){}.getType();  
			model = gson.fromJson(o.toString(), type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * Reads result.content into OptionListModel elements. If "result" is an array instead of an
	 * object, the method returns null.
	 */
	public static List<OptionListModel> parseOptionList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject object = jSONObject.getJSONObject("result");

			String lmsg = object.getString("content");
			JSONArray lists=new JSONArray(lmsg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<OptionListModel>>() {}.getType();
			List<OptionListModel> list = gson.fromJson(lists.toString(), type);
			
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps the "result" object to InfoModel with the class literal.
	 */
	public static InfoModel parseInfo(String json) {
		InfoModel infoModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  
			infoModel = gson.fromJson(o.toString(), InfoModel.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infoModel;
	}
	
	/**
	 * Maps the "result" object to CapitlModel; the method name and the class name are spelled
	 * differently.
	 */
	public static CapitlModel parseCapital(String json) {
		CapitlModel capitlModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  
			// 定义Model 的类型  
			Type type = new TypeToken<CapitlModel>(){}.getType();  
			capitlModel = gson.fromJson(o.toString(), type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return capitlModel;
	}
	
	/**
	 * Maps the "result" object to HomeModel. Nested objects and arrays inside it are mapped by
	 * Gson according to the fields HomeModel declares.
	 */
	public static HomeModel parseHome(String json) {
		HomeModel homeModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  
			// 定义Model 的类型  
			Type type = new TypeToken<HomeModel>(){}.getType();  
			homeModel = gson.fromJson(o.toString(), type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return homeModel;
	}
	
	/**
	 * Reads "result" directly as an array of Banner elements. A "result" object, even one wrapping
	 * "content", throws JSONException and gives null.
	 */
	public static List<Banner> parseBannerList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<Banner>>() {}.getType();
			List<Banner> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps the "result" object to DiscModel.
	 */
	public static DiscModel parseDisc(String json) {
		DiscModel discModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  
			// 定义Model 的类型  
			Type type = new TypeToken<DiscModel>(){}.getType();  
			discModel = gson.fromJson(o.toString(), type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return discModel;
	}
	
	/**
	 * Maps the "result" object to SettingRemindModel.
	 */
	public static SettingRemindModel parseSettingRemind(String json) {
		SettingRemindModel settingRemindModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  
			// 定义Model 的类型  
			Type type = new TypeToken<SettingRemindModel>(){}.getType();  
			settingRemindModel = gson.fromJson(o.toString(), type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return settingRemindModel;
	}
	
	/**
	 * Reads result.content into HomeListModel elements.
	 */
	public static List<HomeListModel> parseHomeList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject object = jSONObject.getJSONObject("result");
			
			String lmsg = object.getString("content");
			JSONArray lists=new JSONArray(lmsg);
			
			Gson gson = new Gson();  
			Type type = new TypeToken<List<HomeListModel>>() {}.getType();
			List<HomeListModel> list = gson.fromJson(lists.toString(), type);
			
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same key path and element type as parseHomeList, so for the same input both return equal
	 * lists.
	 */
	public static List<HomeListModel> parseHomeItemList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject object = jSONObject.getJSONObject("result");
			
			String lmsg = object.getString("content");
			JSONArray lists=new JSONArray(lmsg);
			
			Gson gson = new Gson();  
			Type type = new TypeToken<List<HomeListModel>>() {}.getType();
			List<HomeListModel> list = gson.fromJson(lists.toString(), type);
			
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads "result" directly as an array of SelectStockModel elements, with no "content" level.
	 */
	public static List<SelectStockModel> parseSelectStockList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<SelectStockModel>>() {}.getType();
			List<SelectStockModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads result.content into HoldModel elements.
	 */
	public static List<HoldModel> parseHoldList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject object = jSONObject.getJSONObject("result");
			
			String lmsg = object.getString("content");
			JSONArray lists=new JSONArray(lmsg);
			
			Gson gson = new Gson();  
			Type type = new TypeToken<List<HoldModel>>() {}.getType();
			List<HoldModel> list = gson.fromJson(lists.toString(), type);
			
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads result.content into DetailModel elements.
	 */
	public static List<DetailModel> parseDetailList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject object = jSONObject.getJSONObject("result");
			
			String lmsg = object.getString("content");
			JSONArray lists=new JSONArray(lmsg);
			
			Gson gson = new Gson();  
			Type type = new TypeToken<List<DetailModel>>() {}.getType();
			List<DetailModel> list = gson.fromJson(lists.toString(), type);
			
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads "result" directly as an array of OptionModel elements.
	 */
	public static List<OptionModel> parseOptionModelList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<OptionModel>>() {}.getType();
			List<OptionModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads "result" directly as an array of ExponentModel elements. For a bare array with no
	 * envelope, use parseExponentArrayList.
	 */
	public static List<ExponentModel> parseExponentList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<ExponentModel>>() {}.getType();
			List<ExponentModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads "result" directly as an array of HourKlineModel elements. Element order follows the
	 * server's array order.
	 */
	public static List<HourKlineModel> parseHourKlineList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<HourKlineModel>>() {}.getType();
			List<HourKlineModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Unlike every other method here, this takes the bare array text itself, such as "[{...}]",
	 * with no envelope and no try/catch. Malformed text therefore throws Gson's runtime exception
	 * instead of returning null.
	 */
	public static ArrayList<ExponentModel> parseExponentArrayList(String json) {
	
			Gson gson = new Gson();
			// 定义Model 的类型
			Type type = new TypeToken<List<ExponentModel>>() {
			}.getType();
			// Gson builds an ArrayList for a List type, which lets the result be returned as
			// ArrayList. For null or empty input, Gson returns null.
			return gson.fromJson(json, type);
	}
	
	/**
	 * Maps the "result" object to MyOptionModel after logging it under the tag "json".
	 */
	public static MyOptionModel parseMyOption(String json) {
		MyOptionModel myOptionModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  
			Log.i("json", o.toString());
			
			myOptionModel = gson.fromJson(o.toString(), MyOptionModel.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myOptionModel;
	}
	
	/**
	 * Maps the "result" object to GeneralizeBasic after logging it. A missing or non-object
	 * "result" returns null.
	 */
	public static GeneralizeBasic parseGeneralizeBasic(String json) {

		GeneralizeBasic generalizeBasic = null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");

			Gson gson = new Gson();
			Log.i("json", o.toString());

			generalizeBasic = gson.fromJson(o.toString(),
					GeneralizeBasic.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return generalizeBasic;
	}
	
	/**
	 * Maps the "result" object to a single NewmarketModel. parseNewmarketList below reads the same
	 * key as an array instead.
	 */
	public static NewmarketModel parseNewmarket(String json) {
		NewmarketModel newmarketModel=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  
			Log.i("json", o.toString());
			newmarketModel = gson.fromJson(o.toString(), NewmarketModel.class);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newmarketModel;
	}
	
	/**
	 * Reads "result" as an array of NewmarketModel elements. Given an object "result", it returns
	 * null, the reverse of parseNewmarket.
	 */
	public static List<NewmarketModel> parseNewmarketList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<NewmarketModel>>() {}.getType();
			List<NewmarketModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Paged shape {"result":{"content":[...]}}, mapping each element to GeneralizeUserModel.
	 */
	public static List<GeneralizeUserModel> parseGeneralizeUserList(
			String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject object = jSONObject.getJSONObject("result");

			String lmsg = object.getString("content");
			JSONArray lists = new JSONArray(lmsg);

			Gson gson = new Gson();
			Type type = new TypeToken<List<GeneralizeUserModel>>() {
			}.getType();
			List<GeneralizeUserModel> list = gson.fromJson(lists.toString(),
					type);

			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads "result" directly as an array of ConfigurationModel elements.
	 */
	public static List<ConfigurationModel> parseConfigurationList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<ConfigurationModel>>() {}.getType();
			List<ConfigurationModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads "result" directly as an array of OptionDateModel elements.
	 */
	public static List<OptionDateModel> parseOptionDateList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<OptionDateModel>>() {}.getType();
			List<OptionDateModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads "result" directly as an array of BankModel elements.
	 */
	public static List<BankModel> parseBankList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<BankModel>>() {}.getType();
			List<BankModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads "result" directly as an array of CityModel elements.
	 */
	public static List<CityModel> parseCityList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<CityModel>>() {}.getType();
			List<CityModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads "result" directly as an array of BranchModel elements.
	 */
	public static List<BranchModel> parseBranchList(String json) {
		try {
			JSONObject jSONObject = new JSONObject(json);
			String msg = jSONObject.getString("result");
			
			JSONArray jSONArray = new JSONArray(msg);
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<BranchModel>>() {}.getType();
			List<BranchModel> list = gson.fromJson(jSONArray.toString(), type);
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps the "result" object to ExpeRience. As with the other single-object parsers, any
	 * JSONException leaves the returned value null.
	 */
	public static ExpeRience parseExperience(String json) {
		ExpeRience expeRience=null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			JSONObject o = jSONObject.getJSONObject("result");
			
			Gson gson = new Gson();  
			// 定义Model 的类型  
			Type type = new TypeToken<ExpeRience>(){}.getType();  
			expeRience = gson.fromJson(o.toString(), type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return expeRience;
	}
	
}
