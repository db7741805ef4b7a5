/*
 * Static wrappers around the shop service from ServerServiceFactory cover orders, discounts,
 * balance, payment, delivery addresses, region lookups and the shopping cart. Each method builds
 * any request body the call needs from its arguments, gets the service, and enqueues the call
 * asynchronously with a THRetrofitCallback wrapped around the caller's THDataCallback, so results
 * come back through that callback instead of a return value. The order steps line up: buildOrder
 * returns an order together with addresses, and submitOrder sends the same item parameters back
 * with the chosen address ids. The class keeps no state of its own.
 */
package com.seltanex.soltefen.repository.server.factory;

import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.server.model.AddShoppingCartParam;
import com.seltanex.soltefen.repository.server.model.Areas;
import com.seltanex.soltefen.repository.server.model.CreateOrderParamList;
import com.seltanex.soltefen.repository.server.model.CreateOrderParams;
import com.seltanex.soltefen.repository.server.model.OrderAddress;
import com.seltanex.soltefen.repository.server.model.OrderAddressParam;
import com.seltanex.soltefen.repository.server.model.OrderBalanceParams;
import com.seltanex.soltefen.repository.server.model.OrderWithAddresses;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.repository.server.model.ShoppingCart;
import com.seltanex.soltefen.repository.server.model.ShoppingCartItemIds;
import com.seltanex.soltefen.repository.server.model.SubmitOrderParamList;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class ShopServerFactory {

    /**
     * Wraps the item list in a CreateOrderParamList so that the service receives a single body
     * object.
     */
    public static void buildOrder(List<CreateOrderParams> params,THDataCallback<OrderWithAddresses> callback){
        CreateOrderParamList createOrderParamList = new CreateOrderParamList(params);
        ServerServiceFactory.getShopService().buildOrder(createOrderParamList).enqueue(new THRetrofitCallback<OrderWithAddresses>(callback));
    }
    /**
     * Sends the same kind of item parameters as buildOrder, plus the address ids, inside one
     * SubmitOrderParamList body.
     */
    public static void submitOrder(List<CreateOrderParams> params,List<Long> address_ids,THDataCallback<ShopOrder> callback){
        SubmitOrderParamList createOrderParamList = new SubmitOrderParamList(params,address_ids);
        ServerServiceFactory.getShopService().submitOrder(createOrderParamList).enqueue(new THRetrofitCallback<ShopOrder>(callback));
    }
    /**
     * Applies a discount through the generic useDiscount call with the type fixed to "coupon" and
     * the coupon id sent as a string, so coupon 42 goes out as "42".
     */
    public static void useCoupon(long orderId, long couponId, THDataCallback<ShopOrder> callback){
        ServerServiceFactory.getShopService().useDiscount(orderId,"coupon",String.valueOf(couponId)).enqueue(new THRetrofitCallback<ShopOrder>(callback));
    }
    /**
     * Unlike useCoupon, the coupon id is passed to notUseDiscount as a long, with no discount
     * type.
     */
    public static void notUseCoupon(long orderId,long couponId,THDataCallback<ShopOrder> callback){
        ServerServiceFactory.getShopService().notUseDiscount(orderId,couponId).enqueue(new THRetrofitCallback<ShopOrder>(callback));
    }
    public static void getOrder(long order_id,THDataCallback<ShopOrder> callback){
        ServerServiceFactory.getShopService().getOrder(order_id).enqueue(new THRetrofitCallback<ShopOrder>(callback));
    }
    /**
     * Both balance methods share updateOrderBalance: here the flag is true and the amount is the
     * caller's balance.
     */
    public static void useBalance(long orderId,long balance,THDataCallback<ShopOrder> callback){
        ServerServiceFactory.getShopService().updateOrderBalance(orderId,new OrderBalanceParams(true,balance)).enqueue(new THRetrofitCallback<ShopOrder>(callback));
    }
    /**
     * Clears the balance by sending the flag false with an amount of 0, instead of using a
     * separate endpoint.
     */
    public static void notUseBalance(long orderId,THDataCallback<ShopOrder> callback){
        ServerServiceFactory.getShopService().updateOrderBalance(orderId,new OrderBalanceParams(false,0)).enqueue(new THRetrofitCallback<ShopOrder>(callback));
    }
    /**
     * The result arrives as a string map rather than a typed model.
     */
    public static void payOrder(long orderId,String paymentMethod,THDataCallback<Map<String,String>> callback){
        ServerServiceFactory.getShopService().payOrder(orderId,paymentMethod).enqueue(new THRetrofitCallback<Map<String,String>>(callback));
    }
    public static void getAddresses(THDataCallback<List<OrderAddress>> callback){
        ServerServiceFactory.getShopService().getAddresses().enqueue(new THRetrofitCallback<List<OrderAddress>>(callback));
    }
    public static void addAddress(OrderAddress address,THDataCallback<OrderAddress> callback){
        ServerServiceFactory.getShopService().addAddress(new OrderAddressParam(address)).enqueue(new THRetrofitCallback<OrderAddress>(callback));
    }
    /**
     * The id in the path comes from address.id, and the whole address also goes in the body, so
     * address must not be null.
     */
    public static void updateAddress(OrderAddress address,THDataCallback<OrderAddress> callback){
        ServerServiceFactory.getShopService().updateAddress(address.id,new OrderAddressParam(address)).enqueue(new THRetrofitCallback<OrderAddress>(callback));
    }
    public static void deleteAddress(long id,THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getShopService().deleteAddress(id).enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }
    public static void getProvinces(THDataCallback<Areas> callback){
        ServerServiceFactory.getShopService().getProvinces().enqueue(new THRetrofitCallback<Areas>(callback));
    }
    /**
     * Region lookups narrow step by step: provinces first, then cities for a province id, then
     * districts for a province and city pair.
     */
    public static void getCities(int provinceId,THDataCallback<Areas> callback){
        ServerServiceFactory.getShopService().getCities(provinceId).enqueue(new THRetrofitCallback<Areas>(callback));
    }
    public static void getDistricts(int provinceId,int cityId,THDataCallback<Areas> callback){
        ServerServiceFactory.getShopService().getDistricts(provinceId, cityId).enqueue(new THRetrofitCallback<Areas>(callback));
    }
    public static void getOrders(String scope,THDataCallback<List<ShopOrder>> callback){
        ServerServiceFactory.getShopService().getOrders(scope).enqueue(new THRetrofitCallback<List<ShopOrder>>(callback));
    }
    public static void deleteOrder(long orderId,THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getShopService().deleteOrder(orderId).enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }
    /**
     * The second argument to refundOrder is always null here, so callers cannot add anything to
     * the request beyond the order id.
     */
    public static void refundOrder(long orderId,THDataCallback<ShopOrder> callback){
        ServerServiceFactory.getShopService().refundOrder(orderId,null).enqueue(new THRetrofitCallback<ShopOrder>(callback));
    }
    /**
     * As with refundOrder, only the order id is sent and the second argument is null.
     */
    public static void completeOrder(long orderId,THDataCallback<ShopOrder> callback){
        ServerServiceFactory.getShopService().completeOrder(orderId,null).enqueue(new THRetrofitCallback<ShopOrder>(callback));
    }
    /**
     * Packs product, sku and quantity into one AddShoppingCartParam body.
     */
    public static void addItemToShoppingCart(long productId,long skuId,int quantity,THDataCallback<ResponseBody> callback){
        AddShoppingCartParam param = new AddShoppingCartParam(productId,skuId,quantity);
        ServerServiceFactory.getShopService().addItemToShoppingCart(param).enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }
    /**
     * Unlike the other methods, the caller's callback is not handed straight to
     * THRetrofitCallback. An anonymous THDataCallback checks it for null before forwarding, so a
     * null callback is allowed here and the result is simply dropped.
     */
    public static void getShoppingCart(THDataCallback<ShoppingCart> callback){
        ServerServiceFactory.getShopService().getShoppingCart().enqueue(new THRetrofitCallback<ShoppingCart>(new THDataCallback<ShoppingCart>() {
            @Override
            public void dataLoadSuccess(int total, ShoppingCart data) {
                if(callback != null){
                    callback.dataLoadSuccess(total,data);
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                if(callback != null){
                    callback.dataLoadFail(code,error);
                }
            }
        }));
    }
    public static void deleteItemsFromShoppingCart(ShoppingCartItemIds ids,THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getShopService().deleteItemsFromShoppingCart(ids).enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }

    /**
     * Sends a fixed payment method of "paypal_wap" along with the token and payer id.
     */
    public static void doPaypalPay(long orderId, String token, String payerId, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getShopService().doPay(orderId,"paypal_wap",token,payerId).enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }
}
