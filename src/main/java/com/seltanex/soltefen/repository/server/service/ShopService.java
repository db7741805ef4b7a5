/*
 * Declares the shop's HTTP endpoints for Retrofit, which builds the implementation from the
 * annotations. Each method becomes one request on a path relative to the client's base URL. {name}
 * placeholders are filled from the matching @Path argument, and @Query or @Field arguments become
 * query parameters or form fields. A method that returns Call sends nothing until execute or
 * enqueue is called on it. A method that returns an rx Observable needs an RxJava call adapter
 * registered on the Retrofit instance, and it sends its request on subscription. The calls cover
 * products and banners, orders and their payment, address and region lookups, made-to-order works,
 * the bookshelf of works and the shopping cart.
 */
package com.seltanex.soltefen.repository.server.service;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.BabyCalendar;
import com.seltanex.soltefen.repository.server.model.AddShoppingCartParam;
import com.seltanex.soltefen.repository.server.model.AlbumTemplates;
import com.seltanex.soltefen.repository.server.model.Areas;
import com.seltanex.soltefen.repository.server.model.BookShelfItemDetail;
import com.seltanex.soltefen.repository.server.model.BookShelfItems;
import com.seltanex.soltefen.repository.server.model.CalendarCreateInfo;
import com.seltanex.soltefen.repository.server.model.CalendarLayoutInfo;
import com.seltanex.soltefen.repository.server.model.CalendarMagic;
import com.seltanex.soltefen.repository.server.model.CalendarTemplate;
import com.seltanex.soltefen.repository.server.model.Coupon;
import com.seltanex.soltefen.repository.server.model.CreateOrderParamList;
import com.seltanex.soltefen.repository.server.model.OrderAddress;
import com.seltanex.soltefen.repository.server.model.OrderAddressParam;
import com.seltanex.soltefen.repository.server.model.OrderBalanceParams;
import com.seltanex.soltefen.repository.server.model.OrderShipment;
import com.seltanex.soltefen.repository.server.model.OrderWithAddresses;
import com.seltanex.soltefen.repository.server.model.PhotoAlbumCreateInfo;
import com.seltanex.soltefen.repository.server.model.Product;
import com.seltanex.soltefen.repository.server.model.ProductDetail;
import com.seltanex.soltefen.repository.server.model.ShopBanner;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.repository.server.model.ShoppingCart;
import com.seltanex.soltefen.repository.server.model.ShoppingCartItemIds;
import com.seltanex.soltefen.repository.server.model.SubmitOrderParamList;
import com.seltanex.soltefen.repository.server.model.TabShop;
import com.seltanex.soltefen.views.VideoSpace.models.PayConfig;
import com.seltanex.soltefen.views.shop.manga.model.CartoonAvatarCreateInfo;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ShopService {

    /**
     * Unlike most reads in this interface it returns an Observable, so the request runs only when
     * subscribed.
     */
    @GET("my_babies")
    Observable<List<Baby>> getShopBabies();

    @GET("banners")
    Call<List<ShopBanner>> getShopBanners();

    @GET("products/list")
    Call<TabShop> getTabProductList();

    /**
     * type is appended as ?type=...; a null type leaves the parameter out entirely.
     */
    @GET("orders")
    Call<List<ShopOrder>> getOrders(@Query("type") String type);

    @GET("orders/{id}")
    Call<ShopOrder> getOrder(@Path("id") long orderId);

    @POST("orders/{id}/cancel")
    @FormUrlEncoded
    Call<ShopOrder> refundOrder(@Path("id") long orderId, @Field("nothing") String nothing);

    /**
     * Same form trick as refundOrder, but the request goes to the receipt sub-path of the order.
     */
    @POST("orders/{id}/receipt")
    @FormUrlEncoded
    Call<ShopOrder> completeOrder(@Path("id") long orderId, @Field("nothing") String nothing);

    /**
     * The body comes back unconverted as an OkHttp ResponseBody, which the caller must close after
     * reading.
     */
    @DELETE("orders/{id}")
    Call<ResponseBody> deleteOrder(@Path("id") long orderId);

    @GET("products/{id}")
    Call<ProductDetail> getProductDetail(@Path("id") long productId);

    @GET("areas/cn/provinces")
    Call<Areas> getProvinces();

    @GET("areas/cn/provinces/{id}")
    Call<Areas> getCities(@Path("id") int provinceId);

    /**
     * Third level of the area lookup after getProvinces and getCities. Both ids go into the path,
     * so provinceId 11 and cityId 3 give areas/cn/provinces/11/cities/3.
     */
    @GET("areas/cn/provinces/{province_id}/cities/{city_id}")
    Call<Areas> getDistricts(@Path("province_id") int provinceId, @Path("city_id") int cityId);

    @GET("addresses")
    Call<List<OrderAddress>> getAddresses();

    @POST("addresses")
    Call<OrderAddress> addAddress(@Body OrderAddressParam orderAddressParam);

    /**
     * Sends the same body type as addAddress, but as a PUT with the address id in the path.
     */
    @PUT("addresses/{id}")
    Call<OrderAddress> updateAddress(@Path("id") long id, @Body OrderAddressParam orderAddressParam);

    @DELETE("addresses/{id}")
    Call<ResponseBody> deleteAddress(@Path("id") long id);

    @POST("orders/build")
    Call<OrderWithAddresses> buildOrder(@Body CreateOrderParamList createOrderParamList);

    /**
     * Posts to the same orders path as orderPdf, and only the body type differs. What the server
     * receives is whatever the converter makes of SubmitOrderParamList.
     */
    @POST("orders")
    Call<ShopOrder> submitOrder(@Body SubmitOrderParamList shopOrderParams);

    @PUT("orders/{id}")
    Call<ShopOrder> updateOrderBalance(@Path("id") long id, @Body OrderBalanceParams shopOrderBalanceParams);

    /**
     * category and identifier are sent as form fields, and a null value drops that field from the
     * form.
     */
    @POST("orders/{shop_order_id}/discounts")
    @FormUrlEncoded
    Call<ShopOrder> useDiscount(@Path("shop_order_id") long orderId, @Field("category") String category, @Field("identifier") String identifier);

    /**
     * The discount code goes into the path as a number. Order 7 with code 42 becomes DELETE
     * orders/7/discounts/42.
     */
    @DELETE("orders/{shop_order_id}/discounts/{discount_code}")
    Call<ShopOrder> notUseDiscount(@Path("shop_order_id") long orderId, @Path("discount_code") long discount_code);

    /**
     * The response is converted into a flat String-to-String map rather than a model class.
     */
    @POST("orders/{id}/payment")
    @FormUrlEncoded
    Call<Map<String, String>> payOrder(@Path("id") long orderId, @Field("pay_type") String type);

    /**
     * Any of token or PayerID that is null is omitted from the form, while pay_type and the path
     * id are always used.
     */
    @POST("orders/{id}/do_pay")
    @FormUrlEncoded
    Call<ResponseBody> doPay(@Path("id") long orderId,
                             @Field("pay_type") String type,
                             @Field("token") String token,
                             @Field("PayerID") String payerId);

    @GET("variants/{id}/payment?pay_type=weipay&used=vip")
    Call<Map<String, String>> getWeiPayConfig(@Path("id") long id,
                                              @Query("baby_id") long babyId,
                                              @Query("use_balance") boolean useBalance,
                                              @Query("quantity") int quantity,
                                              @Query("state") String strState);

    /**
     * Same payment path with used=policy. Only the policy id is added, and a null policyId drops
     * it.
     */
    @GET("variants/{id}/payment?pay_type=weipay&used=policy")
    Observable<Map<String, String>> getWeiPayInsConfig(@Path("id") long id,
                                                       @Query("policy_id") String policyId);

    /**
     * Mirrors getWeiPayConfig with pay_type=alipay_secure, but the response is converted into a
     * PayConfig object instead of a map.
     */
    @GET("variants/{id}/payment?pay_type=alipay_secure&used=vip")
    Call<PayConfig> getAliPayConfig(@Path("id") long id,
                                    @Query("baby_id") long babyId,
                                    @Query("use_balance") boolean useBalance,
                                    @Query("quantity") int quantity,
                                    @Query("state") String strState);


    @GET("variants/{id}/payment?pay_type=alipay_secure&used=policy")
    Observable<PayConfig> getAliPayInsConfig(@Path("id") long id,
                                    @Query("policy_id") String policyId);

    @POST("orders")
    Call<ShopOrder> orderPdf(@Body OrderShipment orderShipment);

    @POST("calendars")
    Call<ShopOrderInfo> orderCalendar(@Body CalendarCreateInfo calendar);

    @PUT("calendars/{id}")
    Call<ShopOrderInfo> updateCalendar(@Path("id") long calendarId, @Body CalendarCreateInfo calendar);

    @POST("albums")
    Call<ShopOrderInfo> savePhotoAlbum(@Body PhotoAlbumCreateInfo createInfo);

    @PUT("albums/{id}")
    Call<ShopOrderInfo> updatePhotoAlbum(@Path("id") long id, @Body PhotoAlbumCreateInfo createInfo);

    @POST("lomo_cards")
    Call<ShopOrderInfo> orderPhotoCard(@Body PhotoAlbumCreateInfo createInfo);

    @PUT("lomo_cards/{id}")
    Call<ShopOrderInfo> updatePhotoCard(@Path("id") long id, @Body PhotoAlbumCreateInfo createInfo);

    @POST("cartoon_avatars")
    Call<ShopOrderInfo> orderAvatar(@Body CartoonAvatarCreateInfo avatar);

    @GET("products")
    Call<Product[]> getProductList();

    @GET("calendars/layout")
    Call<CalendarLayoutInfo[]> getLayout(@Query("baby_id") String babyId, @Query("from") String layoutInfo, @Query("photos") String selectedPhotos);

    /**
     * version is a boxed Integer, so null omits the v parameter. The month argument is sent under
     * the key type.
     */
    @GET("calendars/magic")
    Call<CalendarMagic> getCalendar(@Query("baby_id") String babyId, @Query("from_date") String from_date, @Query("type") String month, @Query("v") Integer version, @Query("supports_preview") String supports_preview);

    @GET("products/{id}/variants")
    Call<CalendarTemplate[]> getCalendarTemplates(@Path("id") long productId);

    @GET("products/plus")
    Call<ProductDetail> getProductDefaultDetail();

    /**
     * page and generated are primitives, so both are always sent, even when page is 0 or generated
     * is false.
     */
    @GET("works")
    Call<BookShelfItems> getBookShelfInfo(@Query("baby_id") String babyId, @Query("page") int page, @Query("generated") boolean generated);

    @GET("works/{id}/preview")
    Call<BookShelfItemDetail> getBookShelfItemDetail(@Path("id") long bookShelfItemId);

    @DELETE("works/{id}")
    Call<ResponseBody> deleteBookShelfItem(@Path("id") long bookShelfItemId);

    /**
     * Each argument becomes a form field, with the moment fields nested as moment[...]. The int
     * and long ones are always sent, and a null String is left out.
     */
    @POST("baby_contents")
    @FormUrlEncoded
    Call<BabyCalendar> create(@Field("baby_id") int id,
                                      @Field("moment[client_id]") String client_id,
                                      @Field("moment[type]") String type,
                                      @Field("moment[taken_at_gmt]") long taken_at_gmt,
                                      @Field("moment[content]") String content,
                                      @Field("moment[picture]") String picture,
                                      @Field("moment[picture_width]")int picture_width,
                                      @Field("moment[picture_height]")int picture_height);

    @GET("shopping_carts")
    Call<ShoppingCart> getShoppingCart();

    @POST("shopping_carts")
    Call<ResponseBody> addItemToShoppingCart(@Body AddShoppingCartParam item);

    /**
     * Deletion goes through a POST to batch_destroy, with the ids carried in the body rather than
     * in the path.
     */
    @POST("shopping_carts/batch_destroy")
    Call<ResponseBody> deleteItemsFromShoppingCart(@Body ShoppingCartItemIds itemIds);

    /**
     * The query key is given through value =, which is equivalent to the short form used
     * elsewhere.
     */
    @GET("work_templates")
    Observable<AlbumTemplates> getAlbumTemplates(@Query(value = "product_id") long productId);

    /**
     * A form POST to payment_orders/pay. money is a boxed Float, so null omits it, while baby_id
     * is always sent.
     */
    @FormUrlEncoded
    @POST("payment_orders/pay")
    Observable<Map<String, String>> getRedbagWeipayConfig(@Field("order_type") String order_type,
                                                @Field("variant_id") String variant_id,
                                                @Field("money") Float money,
                                                @Field("pay_type") String pay_type,
                                                @Field("baby_id") long baby_id,
                                                @Field("extra[type]") String extra_type,
                                                @Field("extra[res_id]") String extra_res_id);

    /**
     * Builds the same form on the same path as getRedbagWeipayConfig. Only the type the response
     * is converted into differs.
     */
    @FormUrlEncoded
    @POST("payment_orders/pay")
    Observable<PayConfig> getRedbagAlipayConfig(@Field("order_type") String order_type,
                                                @Field("variant_id") String variant_id,
                                                @Field("money") Float money,
                                                @Field("pay_type") String pay_type,
                                                @Field("baby_id") long baby_id,
                                                @Field("extra[type]") String extra_type,
                                                @Field("extra[res_id]") String extra_res_id);

    @GET("coupons")
    Observable<List<Coupon>> getCoupons();
}
