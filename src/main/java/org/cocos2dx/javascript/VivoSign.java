/*
 * Builds the signed payment request for the vivo union SDK from an OrderBean. getSignature copies
 * order fields and role fields into a string map and signs it with VivoSignUtils.getVivoSign and
 * the app key. createPayInfo puts the same fields, that signature and the caller's extUid into a
 * VivoPayInfo. Both methods must read the same fields, so the signed values match the values sent.
 */
package org.cocos2dx.javascript;

import com.vivo.unionsdk.open.VivoPayInfo;

import java.util.HashMap;

import org.cocos2dx.javascript.bean.OrderBean;
import org.cocos2dx.javascript.util.VivoSignUtils;

public class VivoSign{

    public VivoSign(){
    }

    /**
     * Each key names the field it holds; HashMap keeps no order. orderBean and its
     * getRoleInfoBean() must be non-null.
     */
    public static String getSignature(OrderBean orderBean){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appId", "YOUR_VIVO_APP_ID");
        paramsMap.put("cpOrderNumber", orderBean.getCpOrderNumber());
        paramsMap.put("extInfo", orderBean.getExtInfo());
        paramsMap.put("notifyUrl", orderBean.getNotifyUrl());
        paramsMap.put("orderAmount", orderBean.getOrderAmount());
        paramsMap.put("productDesc", orderBean.getProductDesc());
        paramsMap.put("productName", orderBean.getProductName());
        // getRoleInfoBean() is read again for each role field, and a null role bean throws
        // NullPointerException here.
        paramsMap.put("balance", orderBean.getRoleInfoBean().getBalance());
        paramsMap.put("vip", orderBean.getRoleInfoBean().getVip());
        paramsMap.put("level", orderBean.getRoleInfoBean().getLevel());
        paramsMap.put("party", orderBean.getRoleInfoBean().getParty()); 
        paramsMap.put("roleId", orderBean.getRoleInfoBean().getRoleId());
        paramsMap.put("roleName", orderBean.getRoleInfoBean().getRoleName());
        paramsMap.put("serverName", orderBean.getRoleInfoBean().getServerName());
        return VivoSignUtils.getVivoSign(paramsMap, "YOUR_VIVO_APP_KEY");
    }

    /**
     * The signature is computed first from the same OrderBean. extUid goes only to the builder and
     * is not in the signed map.
     */
    public static VivoPayInfo createPayInfo(String extUid, OrderBean orderBean){
        String signature = getSignature(orderBean);
        return new VivoPayInfo.Builder()
            .setAppId("YOUR_VIVO_APP_ID")
            .setCpOrderNo(orderBean.getCpOrderNumber())
            .setExtInfo(orderBean.getExtInfo())
            .setNotifyUrl(orderBean.getNotifyUrl())
            .setOrderAmount(orderBean.getOrderAmount())
            .setProductDesc(orderBean.getProductDesc())
            .setProductName(orderBean.getProductName())
            .setBalance(orderBean.getRoleInfoBean().getBalance())
            .setVipLevel(orderBean.getRoleInfoBean().getVip())
            .setRoleLevel(orderBean.getRoleInfoBean().getLevel())
            .setParty(orderBean.getRoleInfoBean().getParty())
            .setRoleId(orderBean.getRoleInfoBean().getRoleId())
            .setRoleName(orderBean.getRoleInfoBean().getRoleName())
            .setServerName(orderBean.getRoleInfoBean().getServerName())
            .setVivoSignature(signature)
            .setExtUid(extUid)
            .build();
    }
}
