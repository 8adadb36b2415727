/*
 * Runs the app's HTTP requests on a pool of three worker threads and reports each outcome to an
 * Android Handler as a Message whose what code tells the receiver which result arrived. Most
 * loaders open a stream through HttpUtils and send 11001 when none comes back; otherwise they pass
 * the stream to the JsonParser singleton and put the parsed object in obj. Two styles sit side by
 * side. Field tasks read their URL and the handler from instance fields, so the matching fetch or
 * set method must store those before queuing. Per-call tasks capture the URL and handler passed
 * in. Some paths also change stored state: praise replay updates or deletes saved praise rows,
 * account binding writes user, group and session values, and the notice check sets a fragment flag
 * and broadcasts.
 */
package com.tornerio.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tornerio.bean.Recom_util;
import com.tornerio.ui.MessageFragment;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpUtils;
import com.tornerio.utils.JsonParser;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Group;
import com.galvanix.ichat.bean.PraiseMessags;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.db.PraiseMessgesDBManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance hands out one shared loader, but the constructor is public, so any caller using new
 * gets its own pool and its own copies of every instance field.
 */
public class DataLoader {
    private static DataLoader instance = null; 
    /**
     * Every task in this class goes through this pool, including the reusable field tasks and the
     * anonymous ones built per call.
     */
    private ExecutorService executor;
    /**
     * Target of the field tasks. fetchIndustry, fetchCities, fetchRegions and fetchAreas overwrite
     * it. The per-call methods post to their own handler parameter and ignore this field.
     */
    public Handler handler;
    /**
     * Read by detailThread only when it runs. True makes it post 1003 and false makes it post
     * 1004, so set this before queuing that task.
     */
    public boolean refreshMode = false;

    /**
     * Holds the last string reply from infoThread, statusThread or urlThread. Each of them
     * overwrites it, so its value reflects whichever of them ran last.
     */
    private String result;
    private String detailUrl;
    private String industryUrl;
    private String cityUrl;
    private String listUrl;
    private String summaryUrl;
    private String statsUrl;
    private String statusUrl;
    private String midIndustryUrl;
    /**
     * Shared by runs of detailThread, which builds the message here so its catch block can still
     * send it. Other tasks use a local Message instead.
     */
    private Message message;
    /**
     * Tasks that use this field set it from JsonParser.getInstance() just before parsing, so no
     * task relies on a value another task left behind.
     */
    private JsonParser parser = null;
    private ArrayList<Recom_util> recommendations = null;

    private String regionUrl;
    private String areaUrl;
    private String infoUrl;

    /**
     * Static, so urlThread in every DataLoader instance reads the same URL. fetchContent writes it
     * just before queuing.
     */
    private static String requestUrl;

    private ArrayList<Map<String, String>> mapList = new ArrayList<Map<String, String>>();

    public static DataLoader getInstance() {
        // Double-checked creation. The outer test skips the lock once the instance exists. The
        // inner test stops two threads that both saw null from building two loaders.
        if (instance == null) {
            synchronized (DataLoader.class) {
                if (instance == null) {
                    instance = new DataLoader();
                }
            }
        }
        return instance;
    }

    public DataLoader() {
        // A fixed pool of three threads, so at most three requests run at once and later ones wait
        // in the pool's queue.
        executor = Executors.newFixedThreadPool(3);
    }

    /**
     * Reads the whole stream as UTF-8 and joins the lines with no separator, so "a\nb" comes back
     * as "ab". On a read error the trace is printed and the text read so far is returned. The
     * stream is closed only when reading finishes normally.
     */
    private String readStream(InputStream is) {
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while((line = in.readLine()) != null) {
                sb.append(line);
            }
            is.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        return sb.toString();

    }

    /**
     * 为数据加载器设置参数.
     *
     * @param handler   消息处理器
     */
    public void setHandler(Handler handler) {
        // Stores the handler the field tasks post to. It must be set before any field task runs,
        // because those tasks call handler.obtainMessage with no null check.
        this.handler = handler;
    }

    /**
     * 加载信息
     *
     * @param userInfoUrl   请求URL
     */
    public void loadInfo(String userInfoUrl) {
        // infoThread posts no message. Its reply is only written to the shared result field.
        infoUrl = userInfoUrl;
        executor.execute(infoThread);
    }

    /**
     * The field tasks are Thread subclasses, but they are only passed to executor.execute, which
     * calls run() on a pool thread. start() is never called, so the same object can be queued
     * again for each request.
     */
    private Thread infoThread = new Thread() {
        @Override
        public void run() {
            // super.run() does nothing here, because these Thread objects were created without a
            // Runnable target.
            super.run();
            result = HttpUtils.getInstance().getInfo(infoUrl);
        }
    };

    private Thread detailThread = new Thread() {
        @Override
        public void run() {
            super.run();
            // Reads detailUrl when the task runs, not when it was queued.
            InputStream in = HttpUtils.getInstance().getInputStream(detailUrl);
            if (in == null) {
                handler.obtainMessage(11001).sendToTarget();
            } else {
                parser = JsonParser.getInstance();
                if (recommendations != null) {
                    recommendations.clear();
                }
                try {
                    // The what code comes from refreshMode at run time: true gives 1003 and false
                    // gives 1004.
                    if (refreshMode) {
                        message = handler.obtainMessage(1003);
                    } else {
                        message = handler.obtainMessage(1004);
                    }
                    if (in == null) {
                        handler.sendMessage(message);
                    } else {
                        message.obj = parser.parseDetail(in);
                        handler.sendMessage(message);
                        in.close();
                    }
                } catch (Exception e) {
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }
    };

    private Thread statusThread = new Thread() {
        @Override
        public void run() {
            super.run();
            // statusThread posts 4030 with whatever getStatus returned, which may be null, as obj.
            result = HttpUtils.getInstance().getStatus(statusUrl);
            Message message = handler.obtainMessage(4030);
            message.obj = result;
            message.sendToTarget();
        }
    };

    private Thread listThread = new Thread() {
        @Override
        public void run() {
            super.run();
            // listThread, summaryThread and statsThread share one pattern. No stream gives 11001;
            // otherwise the parsed result goes out as 4022, 4026 or 4028.
            InputStream in = HttpUtils.getInstance().getInputStream(listUrl);
            if (in == null) {
                handler.obtainMessage(11001).sendToTarget();
            } else {
                parser = JsonParser.getInstance();
                try {
                    Message message = handler.obtainMessage(4022);
                    message.obj = parser.parseList(in);
                    in.close();
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same flow as listThread, posting 4026 with the result of parseSummary.
     */
    private Thread summaryThread = new Thread() {
        @Override
        public void run() {
            super.run();
            InputStream in = HttpUtils.getInstance().getInputStream(summaryUrl);
            if (in == null) {
                handler.obtainMessage(11001).sendToTarget();
            } else {
                parser = JsonParser.getInstance();
                try {
                    Message message = handler.obtainMessage(4026);
                    message.obj = parser.parseSummary(in);
                    in.close();
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same flow as listThread, posting 4028 with the result of parseStats.
     */
    private Thread statsThread = new Thread() {
        @Override
        public void run() {
            super.run();
            InputStream in = HttpUtils.getInstance().getInputStream(statsUrl);
            if (in == null) {
                handler.obtainMessage(11001).sendToTarget();
            } else {
                parser = JsonParser.getInstance();
                try {
                    Message message = handler.obtainMessage(4028);
                    message.obj = parser.parseStats(in);
                    in.close();
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 加载通知状态，有新消息时发送广播
     *
     * @param url   请求URL
     * @param ctx
     */
    public void loadNotice(final String url, final Activity ctx) {
        // No handler is involved here. The result shows up only through a static flag and a
        // broadcast, and nothing at all is sent when the stream is missing.
        Logger.error("kvt", "url===========" + url);
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {

                } else {
                    parser = JsonParser.getInstance();
                    try {
                        // A flag of 1 means there is new content. The static flag is set before
                        // the broadcast, so a receiver that reacts to "notice.send.loadmsg"
                        // already sees needsRefresh as true.
                        if (parser.parseNoticeFlag(in) == 1) {
                            MessageFragment.needsRefresh = true;
                            ctx.sendBroadcast(new Intent("notice.send.loadmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 检查点赞请求结果，结果为"0"时通知处理器
     * @param url
     * @param handler
     */
    public void checkPraiseResult(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                // Uses getCheckResult rather than a stream, and compares the whole reply text with
                // "0".
                String requestResult = HttpUtils.getInstance().getCheckResult(url);
                // Only "0" notifies the handler (4002). Any other reply, or none, is dropped.
                if ("0".equals(requestResult)){
                    handler.obtainMessage(4002).sendToTarget();
                }
            }
        });
    }
    /** As above, for a screen that takes its messages as a Handler.Callback (main thread). */
    public void checkPraiseResult(String url, Handler.Callback callback) {
        checkPraiseResult(url, new Handler(android.os.Looper.getMainLooper(), callback));
    }

    /**
     * 点赞未成功，重新发起请求
     * @param url
     * @param handler
     * @param messages
     */
    public void syncPraise(String url, Handler handler, PraiseMessags messages) {

        // Status "1" with a firstNumber ending in "1" takes the first branch, and status "0" takes
        // the second. Any other status does nothing. The network call runs on the caller's thread,
        // which is why syncPraiseMessages calls this from a pool task.
        if (messages.status.equals("1")&&messages.firstNumber.endsWith("1")){
           String result= HttpUtils.getInstance().getResponse(url);
           // Each listed reply, or no reply, sets the stored status to "0" without recording an
           // id. Any other reply is treated as an id and stored with the same "0" status.
           if (result==null||result.equals("ok")||result.equals("0")||result.equals("-1")||result.equals("-2")||result.equals("true")){
               PraiseMessgesDBManager.getManager().updateUpaddPhotoIdStatu(messages.eventID,messages.eventType,"0");
           }else{
               // Only replies for URLs containing PHOTO_ID_URL lose their first character, e.g.
               // "x123" becomes "123". A one-character reply is kept as it is.
               if (url.contains(ApiUrls.PHOTO_ID_URL)&&result.length()>1){//去掉第一个字符
                   result=result.substring(1,result.length());
               }
               PraiseMessgesDBManager.getManager().updateStatusPhotoId(messages.eventID,messages.eventType,result,"0");
           }

        }else if (messages.status.equals("0")) {
            if (url.contains("XiangPianQiangDianZanID")){//照片墙点赞
                // The photo-wall praise is re-sent to its own endpoint. The URL is rebuilt from
                // the stored row's id plus the current session's customer id and key, and the
                // stored url is used only to choose this path.
                String praiseUrl = ApiUrls.PHOTO_WALL_PRAISE_URL + "XiangPianQiangDianZanID=" + messages.XiangPianQiangDianZanID
                        + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                        + "&UserKey=" + MChatApplication.getInstance().UserKey;
                // "-1" also ends with "1", so the test below excludes it first. For example, "21"
                // and "ok" delete the row, while "-1", "0" and null keep it.
                String result= HttpUtils.getInstance().getResponse(praiseUrl);
                // A null or "-1" reply leaves the row pending.
                if (result!=null&&!result.equals("-1")&&(result.endsWith("1")||result.equals("ok"))){
                    PraiseMessgesDBManager.getManager().deleteById(messages.eventID,messages.eventType);
                }
            }else{
                String result= HttpUtils.getInstance().getResponse(url);
                // Any non-null reply ending in "0" or "1" other than "-1", or "ok", deletes the
                // row. So "0" never reaches the equality test in the else branch below.
                if (result!=null&&!result.equals("-1")&&(result.endsWith("1")||result.equals("ok")||result.endsWith("0"))){
                    PraiseMessgesDBManager.getManager().deleteById(messages.eventID,messages.eventType);
                }else {
                    // Only null, "-1", "-2" and "true" can still match here. "ok" and "0" were
                    // already handled above.
                    if (result==null||result.equals("ok")||result.equals("0")||result.equals("-1")||result.equals("-2")||result.equals("true")){
                        PraiseMessgesDBManager.getManager().updateUpaddPhotoIdStatu(messages.eventID,messages.eventType,"0");
                    }else{
                        // Worked case: the reply "-3" fails every test above, so for a
                        // PHOTO_ID_URL request it is stored as "3", and for other URLs as "-3".
                        if (url.contains(ApiUrls.PHOTO_ID_URL)&&result.length()>1){//去掉第一个字符
                            result=result.substring(1,result.length());
                        }
                        PraiseMessgesDBManager.getManager().updateStatusPhotoId(messages.eventID,messages.eventType,result,"0");
                    }
                }
            }
        }
    }

    /**
     * Posts 1021, the same code used by loadGroupList, fetchRecommendGroups and
     * fetchRecommendGroupsByIndustry. A handler that shares these requests cannot tell their
     * replies apart by the what code.
     */
    public void loadGroupMembers(final String url, final Handler handler,final String groupId) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                Logger.info("Mira", "=groupChengYuan=" + url);
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    try {
                        Message message = handler.obtainMessage(1021);
                        // The group id goes to the parser together with the stream. The message is
                        // sent before the stream is closed in finally.
                        message.obj = parser.parseGroupMembers(in, groupId);
                        message.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 从网络获取内容
     */
    private Thread urlThread = new Thread() {
        @Override
        public void run() {
            super.run();
            // urlThread posts 2002 with the raw content string. fetchAddressList also uses 2002
            // for its raw reply.
            result = HttpUtils.getInstance().getContent(requestUrl);
            Message message = handler.obtainMessage(2002);
            message.obj = result;
            message.sendToTarget();
        }
    };


    public void fetchContent(String urlString) {
        // The URL goes into the static field before queuing because urlThread takes no parameters
        // and reads it when it runs.
        requestUrl = urlString;
        executor.execute(urlThread);
    }

    private Thread industryThread = new Thread() {
        @Override
        public void run() {
            super.run();
            InputStream in = HttpUtils.getInstance().getInputStream(industryUrl);
            if (in == null) {
                handler.obtainMessage(11001).sendToTarget();
            } else {
                parser = JsonParser.getInstance();
                try {
                    Message message = handler.obtainMessage(9001);

                    // The URL must equal a constant exactly. One with extra query parameters or a
                    // different host form falls through to parseIndustries. Whichever parser runs,
                    // the what code stays 9001.
                    if (industryUrl.equals(ApiUrls.INDUSTRY_FILTER_URL)){
                        message.obj = parser.parseIndustryOptions(in);
                    }else {
                        if (industryUrl.equals(ApiUrls.MAIN_INDUSTRY_URL)){
                            message.obj=parser.parseMainIndustries(in);
                        }else {
                            message.obj = parser.parseIndustries(in);
                        }
                    }

                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public void fetchIndustry(String detailUrl, Handler handler) {
        // industryThread reads industryUrl and handler when it runs, not when it is queued. A
        // second fetchIndustry call made before the first task starts changes both values for that
        // task as well.
        industryUrl = detailUrl;
        Logger.info("Orin", "获取大行业======" + industryUrl);
        this.handler = handler;
        executor.execute(industryThread);
    }

    public void loadGroupList(final String detailUrl, final Handler handler, final String tag) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(detailUrl);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    try {
                        Message message = handler.obtainMessage(1021);
                        message.obj = parser.parseGroupList(in, tag);
                        message.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }


    private Thread cityThread = new Thread() {
        @Override
        public void run() {
            super.run();
            InputStream in = HttpUtils.getInstance().getInputStream(cityUrl);
            if (in == null) {
                handler.obtainMessage(11001).sendToTarget();
            } else {
                parser = JsonParser.getInstance();
                try {
                    Message message = handler.obtainMessage(9003);
                    // A URL containing "getCityByProvinceId" is parsed as the cities of one
                    // province; any other city URL uses parseCities. Both results are posted as
                    // 9003.
                    message.obj = cityUrl!=null&&cityUrl.contains("getCityByProvinceId") ?
                            parser.parseProvinceCities(in) : parser.parseCities(in);
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public void fetchCities(String detailUrl, Handler handler) {
        // Posts 9003, the same what code that requestMidIndustries uses.
        cityUrl = detailUrl;
        this.handler = handler;
        executor.execute(cityThread);
    }

    /**
     * 绑定用户账户ID和集团.
     *
     * @param url
     * @param handler
     * @param flag
     */
    public void bindAccountGroup(final String url, final Handler handler, final String flag) {

        Logger.info("qrn", "GetAccounIdGroupID======" + url);

        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    String result = JsonParser.getInstance().readResult(in);
                    // The replies "-1" and "-2" stop the task silently: no message, no database
                    // write.
                    if ("-1".equals(result) || "-2".equals(result)) {

                    } else {
                        Logger.error("qrn", "=result======>>" + result);

                        if (result != null && result.length() > 0) {

                            if (result.contains("\u222b")) {
                                // String.split drops trailing empty parts, so "A∫G∫N∫" gives three
                                // elements and the logo below becomes "".
                                String[] array = result.split("\u222b");
                                if (array != null) {
                                    UserDetail user = UserDetailDBManager.getManager().getCurrentUser();
                                    // Flag "0" stores only the account id, in the session and on
                                    // the current user, and sends no message.
                                    if (flag.equals("0")) {//仅获取账户ID.
                                        UserSession.getInstance().accountId = array[0];
                                        user.AccountID = UserSession.getInstance().accountId;
                                        UserDetailDBManager.getManager().insert(user);
                                    } else {//账户ID、集团groupid和集团名.
                                        Group group = new Group();
                                        UserSession.getInstance().accountId = array[0];
                                        user.AccountID = UserSession.getInstance().accountId;
                                        if (array.length < 3) {
                                            UserDetailDBManager.getManager().insert(user);
                                        }

                                        // Element 1 becomes the group id and element 2 the group
                                        // name. The name is also copied into the session's company
                                        // field.
                                        group.groupid = array[1];
                                        group.groupname = array[2];
                                        UserSession.getInstance().company = array[2];
                                        // Worked case: "A∫G∫N" gives three elements, so the logo
                                        // is "" and usertype is left unset. "A∫G∫N∫L∫2" stores
                                        // logo L and usertype "2".
                                        if (array.length>3){
                                            group.grouplogo=array[3];
                                        }else{
                                            group.grouplogo="";
                                        }
                                        // A fifth element of "1" or "2" is kept as it is. Any
                                        // other fifth value becomes "0". With fewer than five
                                        // elements this block is skipped and usertype is not
                                        // assigned here.
                                        if (array.length>4&&array[4]!=null){
                                          if ("1".equals(array[4])){
                                              group.usertype="1";
                                          }else {
                                              if ("2".equals(array[4])){
                                                  group.usertype="2";
                                              }else{
                                                  group.usertype="0";
                                              }
                                          }
                                        }
                                        // Saved as mygroup "2" and tied to the current session's
                                        // customer id before it is written.
                                        group.mygroup = "2";
                                        group.usercustomerid = UserSession.getInstance().userCustomerId;
                                        GroupDBManager.getManager().saveGroup(group);

                                        // The user record is marked as having joined this company.
                                        // isCompanyUser is set to "0" both in the session and on
                                        // the stored user, so the two stay the same.
                                        user.Company = UserSession.getInstance().company;
                                        user.IsJoinCompany = "1";
                                        UserSession.getInstance().isCompanyUser = "0";
                                        user.IsCompanyUser = "0";
                                        UserDetailDBManager.getManager().insert(user);

                                        // Posts 111 only in the group branch, with the whole split
                                        // array as obj, so the receiver can read the id, group id
                                        // and name by index.
                                        Message message = handler.obtainMessage(111);
                                        message.obj = array;
                                        message.sendToTarget();

                                    }
                                }
                            }
                        }


                    }
                }
            }
        });
    }

    private Thread regionThread = new Thread() {
        @Override
        public void run() {

            super.run();
            // regionThread posts 9004 with parseRegions' result. Like industryThread, it reads its
            // URL and the handler when it runs.
            InputStream in = HttpUtils.getInstance().getInputStream(regionUrl);
            if (in == null) {
                handler.obtainMessage(11001).sendToTarget();
            } else {
                parser = JsonParser.getInstance();
                try {
                    Message message = handler.obtainMessage(9004);
                    message.obj = parser.parseRegions(in);
                    message.sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private Thread areaThread = new Thread() {
        @Override
        public void run() {

            super.run();
            // areaThread posts 6031 with parseAreas' result.
            InputStream in = HttpUtils.getInstance().getInputStream(areaUrl);
            if (in == null) {
                handler.obtainMessage(11001).sendToTarget();
            } else {
                parser = JsonParser.getInstance();
                try {

                    Message message = handler.obtainMessage(6031);
                    message.obj = parser.parseAreas(in);
                    message.sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    private Thread midIndustryThread = new Thread() {
        @Override
        public void run() {
            super.run();
            // midIndustryThread posts 20003. If the parser returns null, size() throws and the
            // catch swallows it, so no message is sent.
            InputStream in = HttpUtils.getInstance().getInputStream(midIndustryUrl);
            if (in == null) {
                handler.obtainMessage(11001).sendToTarget();
            } else {
                parser = JsonParser.getInstance();
                try {
                    Message message = handler.obtainMessage(20003);
                    ArrayList midInidusList = parser.parseMidIndustries(in);
                    Logger.error("Corvane", "midInidusList------------" + midInidusList.size());
                    message.obj = midInidusList;
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };



    public void fetchRegions(String detailUrl, Handler handler) {
        // The URL and handler are stored before queuing because regionThread takes them from
        // fields.
        regionUrl = detailUrl;
        this.handler = handler;
        executor.execute(regionThread);
    }

    public void fetchAreas(String detailUrl, Handler handler) {
        // The URL and handler are stored before queuing because areaThread takes them from fields.
        areaUrl = detailUrl;
        this.handler = handler;
        executor.execute(areaThread);
    }

    /**
     * 获取未读消息信息
     *
     * @param url
     * @param handler
     */
    public void fetchWeiduInfo(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {

                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                // A missing stream or a blank reply sends nothing, not even 11001, so the caller
                // gets no signal in those cases.
                if (in == null) {
                } else {
                    parser = JsonParser.getInstance();
                    String result = parser.readResult(in);
                    if (result == null || result.trim().length() == 0) {
                    } else {
                        Map<String, String> map = null;
                        try {
                            JSONArray array = new JSONArray(result.toString());
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject item = (JSONObject) array.get(i);
                                // Each array element replaces the map, so the message carries the
                                // flags of the last element only. An empty array leaves map null.
                                map = new HashMap<String, String>();
                                map.put("ShengYiQuan_IsHaveWeiDuInfo", item.getString("ShengYiQuan_IsHaveWeiDuInfo"));
                                map.put("ShengYiRenMai_IsHaveWeiDuInfo", item.getString("ShengYiRenMai_IsHaveWeiDuInfo"));
                                map.put("GuanZhuHao_IsHaveWeiDuInfo", item.getString("GuanZhuHao_IsHaveWeiDuInfo"));
                                map.put("DengDaiBaoJia_IsHaveWeiDuInfo", item.getString("DengDaiBaoJia_IsHaveWeiDuInfo"));
                                map.put("GeiWoBaoJia_IsHaveWeiDuInfo", item.getString("GeiWoBaoJia_IsHaveWeiDuInfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent as 101 whether or not the JSON parsed.
                        Message message = handler.obtainMessage(101);
                        message.obj = map;
                        message.sendToTarget();
                    }
                }
            }
        });
    }

    public void syncPraiseMessages(final String url, final Handler handler) {
        executor.execute(new Thread() {
            public void run() {
                super.run();
                synchronized (this) {
                    // Pending praise rows are replayed one by one before the list is fetched, so
                    // each stored praise gets another try first. syncPraise is given a null
                    // handler.
                    ArrayList<PraiseMessags> praiseMessagsData = (ArrayList) PraiseMessgesDBManager.getManager().getPraiseMessagsData();
                    if (praiseMessagsData.size() > 0) {
                        for (PraiseMessags messages : praiseMessagsData) {
                            syncPraise(messages.dianzanUrl, null, messages);
                        }
                    }

                    // The list fetch runs after the replay within the same task, so the list is
                    // requested only after every replay request has finished.
                    InputStream in = HttpUtils.getInstance().getInputStream(url);
                    if (in == null) {
                        handler.obtainMessage(11001).sendToTarget();
                    } else {
                        parser = JsonParser.getInstance();
                        try {
                            // The parser receives the handler. No message is sent from here on
                            // success, and a JSONException is only printed.
                            parser.parsePraiseMessages(in, handler);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * 检查状态，结果为"1"或"0"时通知处理器.
     */
    public void fetchStatusCheck(final String urlString, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(urlString);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    String requestResult = parser.readResult(in);
                    Message message = null;

                    // "1" gives 1000 and "0" gives 2000. Any other reply, including null, sends
                    // nothing. 2000 also marks a successful WeChat pay setup in requestWechatPay,
                    // so a handler used for both must tell the requests apart some other way.
                    if ("1".equals(requestResult)) {
                        message = handler.obtainMessage(1000);
                    }
                    if ("0".equals(requestResult)) {
                        message = handler.obtainMessage(2000);
                    }
                    if (message != null) {
                        message.sendToTarget();
                    }

                }
            }
        });
    }

    /**
     * 检查结果是否为"1".
     */
    public void checkBoolResult(final String urlString, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(urlString);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    String requestResult = parser.readResult(in);

                    Message message;
                    // Only an exact "1" gives 8890. Anything else, including a null or empty
                    // reply, gives 8891, so message is never null at the test below.
                    if ("1".equals(requestResult)) {
                        message = handler.obtainMessage(8890);
                    } else {
                        message = handler.obtainMessage(8891);
                    }
                    if (message != null) {
                        message.sendToTarget();
                    }

                }
            }
        });
    }

    /***
     * 提交点赞.
     *
     * @param url
     * @param handler
     */
    public void submitPraise(final String url, final Handler handler) {
        Logger.info("Orin", "dongtai===点赞=" + url);
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                // A null reply gives 6677 with no reply, like a failed praise. Any other reply
                // than "0" gives 7766, and "0" gives 6677. Both carry the raw reply.
                String requestResult = HttpUtils.getInstance().getResponse(url);
                Message message;
                if (requestResult == null) {
                    message = handler.obtainMessage(6677);
                } else if (!requestResult.equals("0")) {
                    message = handler.obtainMessage(7766);
                    message.obj = requestResult;
                } else {
                    message = handler.obtainMessage(6677);
                    message.obj = requestResult;
                }
                message.sendToTarget();
            }
        });
    }

    /**
     * 获取登录信息.
     */
    public void fetchLoginInfo(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                Logger.info("Tessa", "=====进入线程" + url);
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    try {
                        // Posts 1008, the same code loadGroupInfo uses for a group page.
                        Message message = handler.obtainMessage(1008);
                        message.obj = parser.parseLoginInfo(in);
                        message.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    public void fetchMyGroups(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                if ("release".equals("debug")){
                    Logger.info("Tessa", "==myGroup=" + url);
                }
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    try {
                        // Posts 1011 with the parsed list of the user's groups.
                        Message message = handler.obtainMessage(1011);
                        message.obj = parser.parseMyGroups(in);
                        message.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    public void fetchRecommendGroups(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                Logger.info("Mira", "==tuijianGroup=" + url);
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    try {
                        // 1021 again, shared with the group member and group list loaders.
                        Message message = handler.obtainMessage(1021);
                        message.obj = parser.parseRecommendGroups(in);
                        message.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 通过行业id推荐的集团.
     */
    public void fetchRecommendGroupsByIndustry(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                Logger.info("Mira", "=tuijianGroupByindustryId=" + url);
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    try {
                        // Also 1021, now with the groups parsed for an industry.
                        Message message = handler.obtainMessage(1021);
                        message.obj = parser.parseIndustryGroups(in);
                        message.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    public void fetchVisitors(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                Logger.info("Mira", "==visitors==" + url);
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    try {
                        // Posts 8602 with the parsed visitor list.
                        Message message = handler.obtainMessage(8602);
                        message.obj = parser.parseVisitors(in);
                        message.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    public void fetchPeopleList(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    try {
                        Message message = handler.obtainMessage(5566);
                        message.obj = parser.parsePeopleList(in);
                        message.sendToTarget();
                    } catch (Exception e) {
                        // Once a stream is open, a parse failure still answers 5566 with an empty
                        // list, so the screen always gets a 5566 reply in that case.
                        Message message = handler.obtainMessage(5566);
                        message.obj = new ArrayList<>();
                        message.sendToTarget();
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载列表数据
     *
     * @param url
     * @param handler
     */
    public void fetchFriendRequests(final String url, final Handler handler) {

        executor.execute(new Thread() {
            @Override
            public void run() {

                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    try {
                        // Posts 1122 with the parsed friend requests.
                        Message message = handler.obtainMessage(1122);
                        message.obj = parser.parseFriendRequests(in);
                        message.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }

        });

    }

    /**
     * 集团搜索
     *
     * @param url
     * @param handler
     */
    public void searchGroup(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {

                super.run();
                Logger.error("qrn", "==searchGroup=" + url);
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    parser = JsonParser.getInstance();
                    try {
                        // Posts 10012 with the search results.
                        Message message = handler.obtainMessage(10012);
                        message.obj = parser.parseSearchGroups(in);

                        message.sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }

        });
    }

    /**
     * 获取地址列表.
     *
     * @param url
     * @param handler
     */
    public void fetchAddressList(final String url, final Handler handler) {
        Logger.error("qrn", "获取地址列表=======>>" + url);
        executor.execute(new Thread() {

            @Override
            public void run() {
                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    // The raw text, not parsed, goes out as 2002. This is the same code urlThread
                    // uses, and the stream is closed inside readStream.
                    String result = readStream(in);
                    Message message = handler.obtainMessage();
                    message.what = 2002;
                    message.obj = result;
                    handler.sendMessage(message);
                    Logger.info("返回信息:", result);

                }

            }

        });
    }

    /***
     * 微信支付.
     */
    public void requestWechatPay(final String url, final Handler handler) {

        executor.execute(new Thread() {
            @Override
            public void run() {
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    String result = readStream(in);
                    try {
                        // The reply is a JSON object whose "xml" field is itself a JSON string, so
                        // it is parsed twice.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonXml = new JSONObject(jsonObject.optString("xml"));
                        // endsWith means a result_code that has "SUCCESS" as its suffix is
                        // accepted. Anything else answers 2001.
                        if (jsonXml.optString("result_code").endsWith("SUCCESS")) {
                            PayReq payReq = new PayReq();
                            // appid and mch_id use optString and become "" when missing. The other
                            // fields use getString, so a missing one throws JSONException and the
                            // handler gets 2001.
                            payReq.appId = jsonXml.optString("appid");
                            payReq.partnerId = jsonXml.optString("mch_id");
                            payReq.prepayId = jsonXml.getString("prepay_id");
                            payReq.nonceStr = jsonXml.getString("myRound");
                            payReq.timeStamp = jsonXml.getString("timestamp");
                            // A fixed package value, as the WeChat pay request expects. It is not
                            // read from the reply.
                            payReq.packageValue = "Sign=WXPay";
                            payReq.sign = jsonXml.getString("mySign");
                            // Posts 2000 with the PayReq ready to hand to the WeChat SDK.
                            Message message = handler.obtainMessage(2000);
                            message.obj = payReq;
                            message.sendToTarget();
                            in.close();
                        } else {
                            handler.obtainMessage(2001).sendToTarget();
                        }
                    } catch (JSONException e) {
                        handler.obtainMessage(2001).sendToTarget();
                        e.printStackTrace();
                    } catch (IOException e) {
                        handler.obtainMessage(2001).sendToTarget();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 获取文本数据.
     *
     * @param url
     * @param handler
     */
    public void fetchNotices(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    String result = readStream(in);
                    // Posts 80005 with the raw reply text.
                    Message message = handler.obtainMessage(80005);
                    message.obj = result;
                    message.sendToTarget();
                }

            }

        });
    }

    /**
     * Sends a report (GET). 4002 with the reply once the server has it, 11001 when it could not
     * be reached.
     */
    public void sendRequest(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                String reply = HttpUtils.getInstance().getResponse(url);
                if (reply == null) {
                    handler.obtainMessage(11001).sendToTarget();
                } else {
                    Message message = handler.obtainMessage(4002);
                    message.obj = reply;
                    message.sendToTarget();
                }
            }
        });
    }

    /**
     * Requests the URL (GET) for its effect on the server, such as recording a share; the reply
     * is not used.
     */
    public void requestUrl(final String url) {
        // This method shares its name with the static field requestUrl. Java keeps field and
        // method names separate, so fetchContent's assignment to the field is unaffected.
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                String reply = HttpUtils.getInstance().getResponse(url);
                Logger.info("DataLoader", url + " -> " + reply);
            }
        });
    }

    /** Tells the server that the items behind the URL were seen; the reply is not used. */
    public void markRead(String url) {
        // The URL is requested and only its reply is logged. No handler is told.
        requestUrl(url);
    }

    /** The members of a group chamber: the same list and reply (1021) as loadGroupMembers. */
    public void loadChamberMembers(String url, Handler handler, String groupId) {
        loadGroupMembers(url, handler, groupId);
    }

    /** The user's groups, 1011 (see fetchMyGroups). */
    public void loadMyGroups(String url, Handler handler) {
        fetchMyGroups(url, handler);
    }

    /** Recommended groups, 1021 (see fetchRecommendGroups). */
    public void loadRecommendGroups(String url, Handler handler) {
        fetchRecommendGroups(url, handler);
    }

    /** Groups found by name, 10012 (see searchGroup). */
    public void searchGroups(String url, Handler handler) {
        searchGroup(url, handler);
    }

    /**
     * A group's page: 1008 with the group's rows under "123" and its members under "456"; the
     * group is the URL's groupid parameter.
     */
    public void loadGroupInfo(final String url, final Handler handler) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                    return;
                }
                try {
                    Message message = handler.obtainMessage(1008);
                    // The group id comes from the URL's groupid parameter, matched ignoring case.
                    // When it is absent, null reaches the parser.
                    message.obj = JsonParser.getInstance().parseGroupInfo(in, queryValue(url, "groupid"));
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /** The top-level industries, 9001 with their rows. */
    public void requestBigIndustries(final String url, final Handler handler) {
        // Uses 9001, the same code as industryThread, but always parses with parseIndustries,
        // whatever the URL.
        loadRows(url, handler, 9001);
    }

    /** The industries under a top-level one, 9003 with their rows. */
    public void requestMidIndustries(final String url, final Handler handler) {
        // Uses 9003, the same code fetchCities posts, so a handler serving both must tell them
        // apart by what it requested.
        loadRows(url, handler, 9003);
    }

    /**
     * The first members of a group (the URL's GroupID parameter), stored for later lookups like
     * loadGroupMembers; 1021 with their rows.
     */
    public void getTopMembers(String url, Handler handler) {
        // The GroupID parameter is read with queryValue, so "groupid=7" also matches. A URL
        // without it passes null as the group id.
        loadGroupMembers(url, handler, queryValue(url, "GroupID"));
    }

    private void loadRows(final String url, final Handler handler, final int what) {
        executor.execute(new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream in = HttpUtils.getInstance().getInputStream(url);
                if (in == null) {
                    handler.obtainMessage(11001).sendToTarget();
                    return;
                }
                try {
                    Message message = handler.obtainMessage(what);
                    // This compiles without a catch, so parseIndustries throws no checked
                    // exception. An unchecked one still closes the stream in finally, then ends
                    // the task without sending a message.
                    message.obj = JsonParser.getInstance().parseIndustries(in);
                    message.sendToTarget();
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /** The value of a query parameter of the URL (name compared ignoring case), or null. */
    private static String queryValue(String url, String name) {
        // Worked case: for "a/b?x=1&GroupID=42" and name "groupid", the pairs are "x=1" and
        // "GroupID=42". The second matches ignoring case, so "42" is returned. The first match
        // wins, and the value is not URL-decoded.
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no "=" and pairs with an empty name, such as "=5".
            if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

}
