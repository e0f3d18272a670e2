/*
 * Unit tests for the app's helpers. JsonUtils.getJsonParam pulls one key from a reply envelope as
 * text, which parse and parseList then turn into beans; SPUtil stores and reads strings, ints and
 * booleans, with defaults for missing keys. Utils serializes UserInfo and OrderDetail to
 * single-line text and back, raising only IOException on bad text. The validators accept or reject
 * mobile numbers, 15- and 18-character ID numbers and decimal strings.
 */
package com.talmenia.BDBmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.talmenia.BDBmaster.bean.MassageDeal;
import com.talmenia.BDBmaster.bean.OrderDetail;
import com.talmenia.BDBmaster.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * JsonUtils, SPUtil, 序列化和校验
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void jsonUtilsReadsReplyEnvelope() {
		// The usual envelope: a result object holding RecordStatus, RecordRemark and a
		// RecordDetail array.
		String reply = "{\"LoginResult\":{\"RecordStatus\":\"1\",\"RecordRemark\":{\"workerID\":7,\"nickName\":\"张三\"},"
				+ "\"RecordDetail\":[{\"Title\":\"通知1\",\"Contents\":\"内容1\",\"SendTime\":\"2016-06-29\"},"
				+ "{\"Title\":\"通知2\",\"Contents\":\"内容2\",\"SendTime\":\"2016-06-30\"}]}}";
		// Each call peels one level: first the LoginResult object as text, then single fields from
		// that text.
		String result = JsonUtils.getJsonParam(reply, "LoginResult");
		assertEquals("1", JsonUtils.getJsonParam(result, "RecordStatus"));
		// 嵌套的对象和数组以JSON文本返回
		UserInfo user = JsonUtils.parse(JsonUtils.getJsonParam(result, "RecordRemark"), UserInfo.class);
		assertEquals(7, user.getWorkerID());
		assertEquals("张三", user.getNickName());
		List<MassageDeal> list = JsonUtils.parseList(JsonUtils.getJsonParam(result, "RecordDetail"), MassageDeal.class);
		assertEquals(2, list.size());
		assertEquals("通知2", list.get(1).getTitle());
		assertEquals("内容1", list.get(0).getContents());
		assertEquals("2016-06-30", list.get(1).getSendTime());
		// 数字按原文本返回
		assertEquals("12", JsonUtils.getJsonParam("{\"RecordRemark\":12}", "RecordRemark"));
		// 缺少的键、null值和无效输入都返回""
		assertEquals("", JsonUtils.getJsonParam(result, "NoSuchKey"));
		assertEquals("", JsonUtils.getJsonParam("{\"RecordRemark\":null}", "RecordRemark"));
		assertEquals("", JsonUtils.getJsonParam(null, "RecordStatus"));
		assertEquals("", JsonUtils.getJsonParam("", "RecordStatus"));
		assertEquals("", JsonUtils.getJsonParam("<html>error</html>", "RecordStatus"));
		// Valid JSON whose top level is an array also gives "", like null, empty or non-JSON
		// input.
		assertEquals("", JsonUtils.getJsonParam("[1,2]", "RecordStatus"));
		// parse gives null, not an exception, when the text is an array and an object class is
		// expected.
		assertNull(JsonUtils.parse("[1,2]", UserInfo.class));
	}

	@Test
	public void spUtilKeepsEachValueType() {
		Context context = RuntimeEnvironment.getApplication();
		// The overload of put is chosen by the value type, and each value must be read back with
		// the getter of the same type.
		SPUtil.put(context, "Account", "13800138000");
		SPUtil.put(context, "WorkID", 42);
		SPUtil.put(context, "IsLogin", true);
		assertEquals("13800138000", SPUtil.getString(context, "Account"));
		assertEquals(42, SPUtil.getInt(context, "WorkID"));
		assertTrue(SPUtil.getBoolean(context, "IsLogin"));
		SPUtil.put(context, "IsLogin", false);
		assertFalse(SPUtil.getBoolean(context, "IsLogin"));
		// 未保存的键取默认值; 保存null不出错
		assertTrue(TextUtils.isEmpty(SPUtil.getString(context, "OrderNum")));
		assertEquals(0, SPUtil.getInt(context, "NoWorkID"));
		assertFalse(SPUtil.getBoolean(context, "NotFirstLogin"));
		// isEmpty accepts both null and "", so this only requires that storing null does not throw
		// and clears the value.
		SPUtil.put(context, "Account", null);
		assertTrue(TextUtils.isEmpty(SPUtil.getString(context, "Account")));
	}

	@Test
	public void serializeRoundTrips() throws Exception {
		UserInfo user = new UserInfo();
		user.setWorkerID(7);
		user.setPhone("13800138000");
		user.setNickName("李师傅");
		String text = Utils.serialize(user);
		// The serialized text must be a single line.
		assertFalse(text.contains("\n"));
		UserInfo back = Utils.deSerialization(text);
		assertEquals(7, back.getWorkerID());
		assertEquals("13800138000", back.getPhone());
		assertEquals("李师傅", back.getNickName());

		OrderDetail order = new OrderDetail();
		order.setOrdersNum("A1");
		order.setOrderTitle("门头灯箱安装");
		OrderDetail.orderImageList image = new OrderDetail.orderImageList();
		image.setUrl("http://127.0.0.1/a.png");
		order.setOrderImageList(Arrays.asList(image));
		// The round trip must also keep the nested image list and its url.
		OrderDetail orderBack = Utils.deSerializationOrder(Utils.serializeOrder(order));
		assertEquals("A1", orderBack.getOrdersNum());
		assertEquals("门头灯箱安装", orderBack.getOrderTitle());
		assertEquals("http://127.0.0.1/a.png", orderBack.getOrderImageList().get(0).getUrl());

		// 新装时SharedPreferences里没有数据: 只抛IOException
		assertThrows(IOException.class, () -> Utils.deSerialization(""));
		assertThrows(IOException.class, () -> Utils.deSerialization(null));
		assertThrows(IOException.class, () -> Utils.deSerializationOrder("not*base64"));
		assertThrows(IOException.class, () -> Utils.deSerializationOrder("QUJD"));
	}

	@Test
	public void validatorsAcceptGoodAndRejectBadInput() {
		assertTrue(Utils.isMobileNO("13800138000"));
		// Rejected: null, empty, 10 and 12 digits, a first digit other than 1, and a letter.
		for (String bad : new String[] { null, "", "1380013800", "138001380001", "23800138000", "1380013800a" }) {
			assertFalse(bad, Utils.isMobileNO(bad));
		}
		// The 18-character form accepts an upper- or lower-case X as its last character; the
		// 15-character form is all digits.
		assertTrue(Utils.isIDCard("11010519491231002X"));
		assertTrue(Utils.isIDCard("11010519491231002x"));
		assertTrue(Utils.isIDCard("440524188001010014"));
		assertTrue(Utils.isIDCard("110105491231002"));
		// The first bad number differs from an accepted one only in its last character, so the
		// check character is verified, not just the pattern; the rest are 17 characters, an X out
		// of last place, and an X in the 15-character form.
		for (String bad : new String[] { null, "", "110105194912310021", "11010519491231002", "1101051949123100X2", "11010549123100X" }) {
			assertFalse(bad, Utils.isIDCard(bad));
		}
		// A sign and a trailing dot are allowed, as in "-2.25" and "5.", but a lone dot, blanks
		// and two dots are not.
		for (String good : new String[] { "1", "0.5", "-2.25", "5.", "100" }) {
			assertTrue(good, Utils.isDouble(good));
		}
		for (String bad : new String[] { null, "", " ", "abc", "1.2.3", "." }) {
			assertFalse(bad, Utils.isDouble(bad));
		}
	}
}
