/*
 * Holds one purchase order as string fields and renders it in two forms. toEncodedJson builds a
 * JSON object with snake_case keys and returns its text passed through ConfigCodec.encode;
 * toString builds a readable bracketed key=value list. Only the JSON carries operator_return, only
 * toString carries order_no, and toString labels playerName as username. The public fields are
 * filled by the carrier handlers and callbacks. shippingTime and orderNo are private and never
 * assigned, so they are always null in both forms.
 */
package com.velsania.iapsdk.order;

import com.velsania.codec.ConfigCodec;

import org.json.JSONObject;

/**
 * 订单信息
 */
public final class OrderInfo {

	/**
	 * 游戏编号
	 */
	public String gameId;

	/**
	 * 游戏中玩家的userid
	 */
	public String gameUserId;

	/**
	 * 购买道具.
	 */
	public String itemName;

	/**
	 * 购买金额
	 */
	public String amount;

	/**
	 * 支付类型
	 */
	public String paymentType;

	/**
	 * 支付金额
	 */
	public String paymentAmount;

	/**
	 * 支付时间
	 */
	public String paymentTime;

	/**
	 * 支付状态
	 */
	public String paymentStatus;

	/**
	 * 额外信息
	 */
	public String extendInfo;

	/**
	 * 发货状态
	 */
	public String shippingStatus;

	/**
	 * 状态
	 */
	public String status;

	/**
	 * 创建时间
	 */
	public String createTime;

	/**
	 * 支付项id
	 */
	public String packageId;

	/**
	 * 玩家昵称
	 */
	public String playerName;

	/**
	 * 玩家id
	 */
	public String userId;

	/**
	 * cp提供的订单号
	 */
	public String exOrderNo;
	
	/**
	 * 运营商返回的日志
	 */
	public String operatorReturn;

	/**
	 * 发货时间
	 */
	private String shippingTime;

	/**
	 * 订单号
	 */
	private String orderNo;

	/**
	 * A null field is left out of the JSON, because JSONObject.put with a null value removes the
	 * key. Example: an order without exOrderNo has no exorderno key.
	 */
	public final String toEncodedJson() {

		JSONObject json = new JSONObject();
		try {
			json.put("game_id", gameId);
			json.put("game_user_id", gameUserId);
			json.put("user_id", userId);
			json.put("player_name", playerName);
			json.put("item_name", itemName);
			json.put("amount", amount);
			json.put("payment_type", paymentType);
			json.put("payment_amount", paymentAmount);
			json.put("payment_time", paymentTime);
			json.put("payment_status", paymentStatus);
			json.put("extend_info", extendInfo);
			json.put("shipping_time", shippingTime);
			json.put("shipping_status", shippingStatus);
			json.put("status", status);
			json.put("create_time", createTime);
			json.put("package_id", packageId);
			json.put("exorderno", exOrderNo);
			json.put("operator_return", operatorReturn);

		} catch (Exception e) {

		}

		// The JSON text is passed through ConfigCodec.encode, and that result is returned rather
		// than plain JSON.
		return ConfigCodec.encode(json.toString());
	}
	
	/**
	 * Null fields print as "null". Example: an order with only gameId "g1" set starts "OrderInfo
	 * [game_id=g1, game_user_id=null, ".
	 */
	@Override
	public final String toString() {

		StringBuilder orderInfo = new StringBuilder();
		orderInfo.append("game_id").append("=").append(gameId).append(", ");
		orderInfo.append("game_user_id").append("=").append(gameUserId).append(", ");
		orderInfo.append("item_name").append("=").append(itemName).append(", ");
		orderInfo.append("amount").append("=").append(amount).append(", ");
		orderInfo.append("payment_type").append("=").append(paymentType).append(", ");
		orderInfo.append("payment_amount").append("=").append(paymentAmount).append(", ");
		orderInfo.append("payment_time").append("=").append(paymentTime).append(", ");
		orderInfo.append("payment_status").append("=").append(paymentStatus).append(", ");
		orderInfo.append("extend_info").append("=").append(extendInfo).append(", ");
		orderInfo.append("shipping_time").append("=").append(shippingTime).append(", ");
		orderInfo.append("shipping_status").append("=").append(shippingStatus).append(", ");
		orderInfo.append("status").append("=").append(status).append(", ");
		orderInfo.append("create_time").append("=").append(createTime).append(", ");
		orderInfo.append("package_id").append("=").append(packageId).append(", ");
		orderInfo.append("order_no").append("=").append(orderNo).append(", ");
		orderInfo.append("username").append("=").append(playerName).append(", ");
		orderInfo.append("user_id").append("=").append(userId).append(", ");
		orderInfo.append("exorderno").append("=").append(exOrderNo);
		
		// The prefix is inserted at index 0 after the body is built; the last field has no
		// trailing separator, so the closing bracket follows it directly.
		orderInfo.insert(0, "OrderInfo [");
		orderInfo.append("]");
		
		return orderInfo.toString();
	}
}
