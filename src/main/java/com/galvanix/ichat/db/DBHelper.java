/*
 * Declares every bean table once and owns the single SQLiteOpenHelper that creates them. The
 * static BeanTable fields are built when this class loads, and that is when each bean's fields are
 * read. onCreate runs their CREATE TABLE statements plus the config table on first open; onUpgrade
 * drops them all and recreates them. Managers reach the database only through db().
 */
package com.galvanix.ichat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Article;
import com.galvanix.ichat.bean.DynamicCircleEventEntityUtil;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Group;
import com.galvanix.ichat.bean.GroupMember;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.PraiseMessags;
import com.galvanix.ichat.bean.PurchaseUtil;
import com.galvanix.ichat.bean.RequestMessage;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.bean.UserDetail;
import com.tornerio.bean.AreaSLBean;
import com.tornerio.bean.BrandItemBean;
import com.tornerio.bean.CategoryBean;
import com.tornerio.bean.DraftMessageBean;
import com.tornerio.bean.ElectronicsBrandBean;
import com.tornerio.bean.HGManuesBean;
import com.tornerio.bean.HGProductBean;
import com.tornerio.bean.HGVaritesBean;
import com.tornerio.bean.ManufactorItemBean;
import com.tornerio.bean.VarietiesBean;

/**
 * The app's one local database. Every *DBManager keeps its rows in one of the tables below; the
 * columns of each table are the stored properties of its bean (see BeanTable).
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ichat.db";
    /**
     * onCreate runs only when the file is first created, so a new table reaches existing installs
     * only if this number goes up, and that, through onUpgrade, empties every table.
     */
    private static final int DB_VERSION = 1;

    /**
     * Each key array names the columns whose equal values make a later insert replace the stored
     * row.
     */
    static final BeanTable<User> USER = new BeanTable<User>(User.class, "user", new String[]{"account"});
    static final BeanTable<UserDetail> USER_DETAIL = new BeanTable<UserDetail>(UserDetail.class, "user_detail",
            new String[]{"UserCustomerId"});
    static final BeanTable<Friend> FRIEND = new BeanTable<Friend>(Friend.class, "friend", new String[]{"account"});
    static final BeanTable<Message> MESSAGE = new BeanTable<Message>(Message.class, "message", new String[]{"gid"});
    static final BeanTable<RequestMessage> REQUEST = new BeanTable<RequestMessage>(RequestMessage.class,
            "request_message", new String[]{"sender", "receiver"});
    static final BeanTable<Group> GROUP = new BeanTable<Group>(Group.class, "im_group",
            new String[]{"usercustomerid", "groupid"});
    /** A member row: the member's JSON in "member", plus the columns it is looked up by. */
    static final BeanTable<GroupMember> GROUP_MEMBER = new BeanTable<GroupMember>(GroupMember.class, "group_member",
            new String[]{"groupId", "userCustomerId"}, "groupId", "userCustomerId", "userType");
    static final BeanTable<PraiseMessags> PRAISE = new BeanTable<PraiseMessags>(PraiseMessags.class, "praise",
            new String[]{"eventID", "eventType"});
    static final BeanTable<Article> ARTICLE = new BeanTable<Article>(Article.class, "article", new String[]{"gid"});
    static final BeanTable<DynamicCircleEventEntityUtil> DYNAMIC = new BeanTable<DynamicCircleEventEntityUtil>(
            DynamicCircleEventEntityUtil.class, "business_dynamic", new String[]{"xiangPianQiangID"});
    /**
     * No key, so purchase rows are never replaced; each insert adds one.
     */
    static final BeanTable<PurchaseUtil> PURCHASE = new BeanTable<PurchaseUtil>(PurchaseUtil.class, "purchase",
            new String[0]);
    static final BeanTable<DraftMessageBean> DRAFT = new BeanTable<DraftMessageBean>(DraftMessageBean.class, "draft",
            new String[]{"Userid"});
    static final BeanTable<CategoryBean> CATEGORY = new BeanTable<CategoryBean>(CategoryBean.class, "category",
            new String[]{"IndustryId", "IndustryLevel"});
    /** Areas keep their level too ("3" for the top level, see AreaSLDBManager). */
    static final BeanTable<AreaSLBean> AREA = new BeanTable<AreaSLBean>(AreaSLBean.class, "area",
            new String[]{"Id"}, "AreaLevel");
    static final BeanTable<ElectronicsBrandBean> ELECTRONICS_BRAND = new BeanTable<ElectronicsBrandBean>(
            ElectronicsBrandBean.class, "electronics_brand", new String[]{"ChangShangID"});
    static final BeanTable<HGManuesBean> HG_MANUFACTURER = new BeanTable<HGManuesBean>(HGManuesBean.class,
            "hg_manufacturer", new String[]{"Mid"});
    /**
     * EnterpriseId is an extra column; values and valuesFrom never fill it.
     */
    static final BeanTable<HGProductBean> HG_PRODUCT = new BeanTable<HGProductBean>(HGProductBean.class,
            "hg_product", new String[]{"Id"}, "EnterpriseId");
    static final BeanTable<HGVaritesBean> HG_VARIETY = new BeanTable<HGVaritesBean>(HGVaritesBean.class,
            "hg_variety", new String[]{"Vid"});
    static final BeanTable<VarietiesBean> VARIETY = new BeanTable<VarietiesBean>(VarietiesBean.class, "variety",
            new String[]{"Cid"});
    static final BeanTable<BrandItemBean.TypesBean.DataListBean> BRAND = new BeanTable<BrandItemBean.TypesBean.DataListBean>(
            BrandItemBean.TypesBean.DataListBean.class, "brand", new String[]{"Id"});
    static final BeanTable<ManufactorItemBean.TypesBean.DataListBean> MANUFACTURER =
            new BeanTable<ManufactorItemBean.TypesBean.DataListBean>(ManufactorItemBean.TypesBean.DataListBean.class,
                    "manufacturer", new String[]{"Id"});

    /**
     * Not a BeanTable; ConfigDBManager writes it with plain SQL, so onCreate and onUpgrade handle
     * it separately.
     */
    static final String CONFIG_TABLE = "config";

    /**
     * Only tables listed here are created and dropped; a BeanTable left out of this list has no
     * table.
     */
    private static final BeanTable<?>[] TABLES = {USER, USER_DETAIL, FRIEND, MESSAGE, REQUEST, GROUP, GROUP_MEMBER, PRAISE,
            ARTICLE, DYNAMIC, PURCHASE, DRAFT, CATEGORY, AREA, ELECTRONICS_BRAND, HG_MANUFACTURER, HG_PRODUCT,
            HG_VARIETY, VARIETY, BRAND, MANUFACTURER};

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads opening the database at once still share one helper; the
     * application context keeps the helper from holding on to an activity.
     */
    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper(MChatApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** The database, opened for writing. */
    static SQLiteDatabase db() {
        // SQLiteOpenHelper keeps the opened database and returns it on later calls, so calling
        // this for every operation does not reopen the file; the first call runs onCreate or
        // onUpgrade.
        return getInstance().getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BeanTable<?> table : TABLES) {
            // IF NOT EXISTS lets this run without failing when a table is already there.
            db.execSQL(table.createSql());
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CONFIG_TABLE
                + " (name TEXT PRIMARY KEY ON CONFLICT REPLACE, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is a local copy of server data or session state, so an upgrade starts over.
        for (BeanTable<?> table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table.name);
        }
        db.execSQL("DROP TABLE IF EXISTS " + CONFIG_TABLE);
        // Rebuilds every table empty, with the columns of the current beans.
        onCreate(db);
    }
}
