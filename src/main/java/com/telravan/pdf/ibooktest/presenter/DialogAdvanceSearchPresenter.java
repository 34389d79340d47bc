/*
 * Supplies the data the advanced search dialog needs. File types are fetched asynchronously
 * through GetFileType, with this presenter as the callback. The category menu and the categories
 * under a reference id are read synchronously from the DatabaseHelper singleton. Each result is
 * pushed to DialogAdvanceSearchPresenterListener.
 */
package com.telravan.pdf.ibooktest.presenter;

import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.FileTypeListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.FileTypeObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.MenuListObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.GetFileType;
import com.telravan.pdf.ibooktest.restful.restfulImpl.GetFileTypeListener;

import java.util.ArrayList;

public class DialogAdvanceSearchPresenter implements GetFileTypeListener {

    public final static String CATEGORY_MAIN="main";
    public final static String CATEGORY_SUB="sub";
    DialogAdvanceSearchPresenterListener listener;
    GetFileTypeListener fileTypeListener;
    DatabaseHelper databaseHelper;
    GetFileType fileTypeService;

    public interface DialogAdvanceSearchPresenterListener {
        void getFileTypeList(ArrayList<FileTypeObject> arrFileType);
        void getCategoryTypeList(ArrayList<MenuListObject> menuList);
        void getCategoryMainList(ArrayList<CategoryObject> arrMain, String typeList);

    }


    public DialogAdvanceSearchPresenter(DialogAdvanceSearchPresenterListener listener) {
        this.listener=listener;
        databaseHelper = DatabaseHelper.getInstance();
        fileTypeService = new GetFileType();
    }


    /**
     * The answer arrives later through getFileTypeSuccess or getFileTypeFail.
     */
    public void getFileType(){
        fileTypeService.getFileType(this);
    }

    public void getCategoryType(){
        // This runs on the caller's thread, and the listener is called before this method returns.
        listener.getCategoryTypeList(databaseHelper.getMenuList());
    }

    /**
     * typeList plays no part in the lookup; it is handed back unchanged with the list, so the
     * listener can tell which request this result answers.
     */
    public void getCategoryMain(int referenceId,String typeList){
        listener.getCategoryMainList(databaseHelper.getCateList(referenceId),typeList);
    }

    @Override
    public void getFileTypeSuccess(FileTypeListObject fileTypeListObjects) {
        // The listener receives whatever getFileTypeList returns, without a null check or a copy.
        listener.getFileTypeList(fileTypeListObjects.getFileTypeList());
    }

    @Override
    public void getFileTypeFail() {

    }
}
