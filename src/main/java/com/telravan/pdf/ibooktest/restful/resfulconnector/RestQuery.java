/*
 * Declares the server's JSON endpoints for Retrofit, which builds an implementation from these
 * annotations: each method maps to one path under the adapter's endpoint and sends its @Body
 * argument as the request JSON. Methods whose last parameter is a Callback return at once and
 * later hand the parsed reply, or a RetrofitError, to that callback. Methods that return a value
 * instead block the calling thread until the reply is parsed, and throw on failure. A few paths
 * are declared in both forms so callers can pick either, and every method sends the same JSON
 * content-type header.
 */
package com.telravan.pdf.ibooktest.restful.resfulconnector;

import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.AuthenUserObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.EventDetailObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.EventListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.FileTypeListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.MenuObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.RegisterGCMObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.ChangePasswordObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetAuthenUserObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetCategoryTypeListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetDocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetDocumentSearchObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetEventDetailObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetEventListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetMenuListById;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetUserProFileObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.UpdateUserProfileObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface RestQuery {

	/**
	 * Login call: sends a GetAuthenUserObject and parses the reply as an AuthenUserObject, which
	 * carries the access token and user id.
	 */
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/authen/authenUser")
	public void authenUser(@Body GetAuthenUserObject user,Callback<AuthenUserObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/authen/getMenuListByUserId")
	public void getMenuListByUserId(@Body GetMenuListById request,Callback<MenuObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/category/getCategoryTypeList")
	public void getCategoryTypeList(@Body GetCategoryTypeListObject obj,Callback<CategoryListObject> cb);
	
	/**
	 * Blocking form only: it returns the parsed list directly, so the calling thread waits for the
	 * network. It reuses the request type of getCategoryTypeList.
	 */
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/category/getCategoryListAll")
	public CategoryListObject getCategoryListAll(@Body GetCategoryTypeListObject obj);
	
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/category/getCategoryListByCategoryId")
	public void getCategoryListByCategoryId(@Body GetCategoryTypeListObject obj,Callback<CategoryListObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/getHotDocumentListByCategoryId")
	public void getHotDocumentListByCategoryId(@Body GetDocumentListObject obj,Callback<DocumentListObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/getNewDocumentListByCategoryId")
	public void getNewDocumentListByCategoryId(@Body GetDocumentListObject obj,Callback<DocumentListObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/getDocumentListByCategoryId")
	public void getDocumentListByCategoryId(@Body GetDocumentListObject obj,Callback<DocumentListObject> cb);

	/**
	 * Same path as the callback version above; Java accepts the overload because the parameter
	 * lists differ, and Retrofit takes the non-void return type as the sign that the call is
	 * synchronous.
	 */
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/getDocumentListByCategoryId")
	public DocumentListObject getDocumentListByCategoryId(@Body GetDocumentListObject obj);

	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/getDocumentListByUserId")
	public void getDocumentListByUserId(@Body GetDocumentListObject obj,Callback<DocumentListObject> cb);
	
	/**
	 * Blocking twin of the getDocumentListByUserId callback method; like the other value-returning
	 * methods, it throws instead of calling back when the request fails.
	 */
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/getDocumentListByUserId")
	public DocumentListObject getDocumentListByUserId(@Body GetDocumentListObject obj);

	/**
	 * The detail lookup reuses the list request type GetDocumentListObject as its body, and parses
	 * the reply as a single DocumentObject.
	 */
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/getDocumentDetail")
	public void getDocumentDetail(@Body GetDocumentListObject obj,Callback<DocumentObject> cb);

	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/getDocumentListBySearch")
	public void getDocumentListBySearch(@Body GetDocumentSearchObject obj,Callback<DocumentListObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/getDocumentListByFavorite")
	public void getDocumentListByFavorite(@Body GetDocumentListObject obj,Callback<DocumentListObject> cb);

	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/getDocumentListPublicRelations")
	public void getDocumentListPublicRelations(@Body GetDocumentListObject obj,Callback<DocumentListObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/event/getEventList")
	public void getEventList(@Body GetEventListObject obj,Callback<EventListObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/event/getEventDetail")
	public void getEventDetail(@Body GetEventDetailObject obj,Callback<EventDetailObject> cb);

	
	/**
	 * saveFavorite, saveShare, saveDownload, deleteDocument and deleteDocumentList all send a
	 * GetDocumentListObject and receive a DocumentObject, so their outcome is read from the
	 * returned DocumentObject.
	 */
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/saveFavorite")
	public void saveFavorite(@Body GetDocumentListObject obj,Callback<DocumentObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/saveShare")
	public void saveShare(@Body GetDocumentListObject obj,Callback<DocumentObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/saveDownload")
	public void saveDownload(@Body GetDocumentListObject obj,Callback<DocumentObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/deleteDocument")
	public void deleteDocument(@Body GetDocumentListObject obj,Callback<DocumentObject> cb);
	
	/**
	 * Differs from deleteDocument only by path; the body and reply types are the same.
	 */
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/document/deleteDocumentList")
	public void deleteDocumentList(@Body GetDocumentListObject obj,Callback<DocumentObject> cb);

	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/user/getUserProfile")
	public void getUserProfile(@Body GetUserProFileObject obj,Callback<UserProfileObject> cb);

	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/user/updateUserProfile")
	public void updateUserProfile(@Body UpdateUserProfileObject obj,Callback<UserProfileObject> cb);
	
	/**
	 * The password change replies with a UserProfileObject, the same type the profile calls
	 * return.
	 */
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/user/changePassword")
	public void changePassword(@Body ChangePasswordObject obj,Callback<UserProfileObject> cb);
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@GET("/fileType/getFileTypeList")
	public void getFileTypeList(Callback<FileTypeListObject> cb);	
	
	@Headers("Content-Type:application/json;charset=UTF-8")
	@GET("/user/checkChangePassword")
	public void checkChangePassword(Callback<UserProfileObject> cb);	
	
	/**
	 * The body type is written fully qualified because the imported RegisterGCMObject is the
	 * receiver class of the same simple name, which here names the reply type; this form blocks
	 * and returns that reply.
	 */
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/authen/registerDevice")
	RegisterGCMObject registerDevice(@Body com.telravan.pdf.ibooktest.restful.resfulobject.sender.RegisterGCMObject obj);	
	
	/**
	 * Callback form of the same registration; both overloads send the sender-package object.
	 */
	@Headers("Content-Type:application/json;charset=UTF-8")
	@POST("/authen/registerDevice")
	void registerDevice(@Body com.telravan.pdf.ibooktest.restful.resfulobject.sender.RegisterGCMObject obj,Callback<RegisterGCMObject> cb);
}
