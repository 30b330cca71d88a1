/*
 * Models one module entry from server configuration, with its red-dot hint rules, lock display
 * text, timed availability and optional nested child entries. transSval turns the raw sval into
 * either a plain string (sval1) or a parsed list of child items (sval2), chosen by isCollection.
 * updateCltShowInfo then reads sval2, so it must run after transSval; it folds the children's
 * showtime, lock and red-dot states into this item's usered, redtip and rednum. isRedtip reads and
 * setRedtiped writes a date under "module_redtip"+keyId in UserDefault, so red-dot state persists
 * across launches. lockStatus starts at -1 and must be set from outside before isLocked can report
 * a lock.
 */
package com.dalsalia.protostar.bean;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalsalia.protostar.action.ModuleAction;
import com.dalsalia.protostar.util.DateUtils;
import com.dalsalia.protostar.util.L;
import com.dalsalia.sdk.UserDefault;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lua.ConstString;

public class ModuleCfgItem {
    private String keyId;
    private String key;
    private String openval;
    private int opentype;
    private String openext;
    /**
     * getRednum and isRedtip both branch on this value, and updateCltShowInfo overwrites it for
     * collection items.
     */
    private int usered; //用户是否所用过该功能 2表示是 1 表示否 0表示不需要红点提示
    private int redtip; //功能使用后红点提示
    private int rednum; //功能使用后剩余次数
    private String redvalue; //功能使用后红点提示的过期时间设置
    private String rType = "sys";
	private int noAccounts;
    private int weight;
    private String bid;
    private int timingstate; //定时上架
    private int timingtype;
    private int timingstart;
    private long timingend;

    /**
     * When this is null, isItemInActionShow treats the item as visible.
     */
    private ModuleAction action = null;

	/**
	 * Because of short-circuiting, icoimglist is read only when icotype is 2 and icochangecount is
	 * positive, so it must be non-null in that case.
	 */
	public boolean isMuilIcon() {

		return this.icotype == 2 && this.icochangecount > 0 && this.icoimglist.size() > 1;

	}

    public ModuleAction getAction() {
        return action;
    }

    public void setAction(ModuleAction action) {
        this.action = action;
    }

    public String getPospoptype() {
        return pospoptype;
    }

    public void setPospoptype(String pospoptype) {
        this.pospoptype = pospoptype;
    }

    private String pospoptype;

    public int getsType() {
        return sType;
    }

    /**
     * isPicType and isPubType test sType for 1 and 2; any other sType, including the default 0,
     * satisfies neither.
     */
    public boolean isPicType() {
        return sType == 1;
    }

    public boolean isPubType(){
        return sType == 2;
    }

    private int sType;

    //分享促销弹出带图的素材信息
	private int floatshow; //分享促销是否需要有icon显示
	private String descript; //分享促销描述
	private int ishighlight; //分享促销ICON是否需要强调效果
	private String pos; //分享促销位置
    private int popstrategy; //软件启动时分享促销弹框关闭后弹出频率   0表示每次 1表示每日
	private int isgif; //分享促销ICON是否为gif图
	private String gifurl; //分享促销ICON的gif图下载地址
    public boolean isInteractionAd=false;//是否互动广告

    public int getPopstrategy() {
        return popstrategy;
    }

    public int getOpentype() {
        return opentype;
    }
    public void setOpentype(int opentype) {
        this.opentype = opentype;
    }
	
	public int  getNoAccounts(){
		return noAccounts;
	}
    public void  setNoAccounts(int noAccounts){
        this.noAccounts = noAccounts;
    }

    /**
     * 功能的名称
     */
    private String name;
    public String getName() {
        return name;
    }

    public void  setName(String name) {
        this.name = name;
    }


    private Object sval; //原始的数据来值
    /**
     * Neither transient field is part of Java serialization; both are filled only by transSval.
     */
    private transient String sval1; //isCollection不为1时的字符串值
    private transient ArrayList<ModuleCfgItem> sval2; //isCollection为1时解析出的子项列表

    private int isCollection;
    private String sdstatus;
    private String sdbgimg;
    private String sdweight;
    private String sddistype; 
    /**
     * 	启动页Activity窗口配置项
     */
    private int vwidth;
    private int vheight;
    private int vscreen;
    public int vbar;
    public int vdirection;//方向（0横竖屏,1竖屏,2横屏）
    public  int vioswake;//ios平板APP唤醒开关 0关 1开
    public int vtype ;
    private String appKey;
    private String modurl;
	public String apkdownloadurl;
	
	public String apkpackagename;
	public int apkpackagesize;
	public String apkstatus;
	public int icotype;
	public int icochangecount;
	public int icochangeday;
	public List<Icoimg> icoimglist;
	public class Icoimg{
		public int imgtype;
		public String imgurl;
		public String plisturl;
	}
	public int vapkdownload;
	public  String apkname;
	public String apkinstall;
	public String apkuninstall;
	public String apkclose;
	
	public String apkspreadurl;
	private String apkweight;

	private int modulelocktype;		//0不锁，1：天数  2：局数
	private int modulelockvalue;
	public int isAuth;//是否授权 0未授权/1已授权（仅用于是否授权功能）

	private InsertADOpenDataBean opendata;

	/**
	 * 转换
	 */
	public void transSval(){
		if(sval == null)return;
		if(isCollection == 1){
			ArrayList<ModuleCfgItem> arr = new ArrayList<ModuleCfgItem>();
			try{
			      // Re-serializing sval to JSON text and parsing it back turns whatever structure
			      // the JSON library produced into typed ModuleCfgItem children.
			      List<ModuleCfgItem> arr1 = JSONArray.parseArray(JSON.toJSONString(sval), ModuleCfgItem.class);
			      arr = new ArrayList<ModuleCfgItem>(arr1);
			      for(int i=0; i< arr.size(); i++){
                      ModuleCfgItem item = arr.get(i);

                      item.setOpentype(item.getOpentype());

                      String ks =  item.getKeyId();
                      // A numeric id that came through as a double gains a ".0" suffix; splitting
                      // on it trims "7.0" to "7" so the key matches the stored red-dot key.
                      if(ks != null && ks.endsWith(".0")){
                          ks = ks.split("\\.0")[0];
                          item.setKeyId(ks);
                      }
			      }
			   }catch(Exception e){
				   Log.d("ClassCastException", sval + "");
			   }
			// After a failure, sval2 holds whatever arr held: an empty list if parsing failed, the
			// parsed children if the loop failed.
			sval2 = arr;
		}else{
			sval1 = (String) sval;
		}				
	}
	/**
	 * updateCltShowInfo adds up these values across children, so a collection's count is the sum
	 * of its red children's rednum.
	 */
	public int getRednum() {

	    if(usered ==1)return 0; //指定了不需要红点提示的值;
	    if(usered == 2)return rednum;
		
		return -1; //不需要红点提示
	}
	/**
	 * Returns false whenever usered is 0. Otherwise: redtip 0 always shows; 1 shows until any date
	 * is stored; 2 shows unless the stored date equals today; 3 shows if nothing is stored, the
	 * date can't be parsed, or the stored time plus redvalue days has passed. Any other redtip
	 * value gives false.
	 */
	public boolean isRedtip() {
/**
 * redtip   1:第一次打开红点提醒
	 *  2:每日打开红点提醒
	 *  3:红点提示的有效时间（单位天）
	 */
		if(usered == 0)return false; //不需显示红点提示
		if(redtip == 0){
			return true; //随服务器而显示检查显示
		}else if(redtip == 1){
			String aa = UserDefault.getStringForKey("module_redtip"+keyId, "");
			if("".equals( aa)){
				return true;
			}else{
				return false;
			}
		}else if(redtip == 2){ //需要每日判断配置时间和当前时间是否相同
			String curDate = DateUtils.getCurrentDate();
			String curDate2 = UserDefault.getStringForKey("module_redtip"+keyId, "");
			return	!curDate.equals(curDate2);//不等就是true
		}
		else if(redtip == 3){ //判断上次记录时间加上有效天数是否已过期
			String curDate2 = UserDefault.getStringForKey("module_redtip"+keyId, null);

			if(TextUtils.isEmpty(curDate2)){
				return true;//没取过就一定需要显示红点
			}
			
			// A null or non-numeric redvalue makes Integer.valueOf throw; the exception is caught
			// and the period stays at 1 day.
			int nredvalue = 1;
			try{
			nredvalue = Integer.valueOf(redvalue);
			}catch(Exception e ){
				e.printStackTrace();
			}
			Date taken = DateUtils.stringSetDate(curDate2);
			if (taken == null) {
				return true;// an unreadable date counts as never taken
			}
			int udLimit = (int) (taken.getTime() / 1000);
		    // Example: redvalue "3" adds 3 × 86400 = 259200 seconds to the stored date's epoch
		    // seconds.
		    udLimit +=  nredvalue* 24* 3600;
		    int curTime =  (int) (System.currentTimeMillis() / 1000);
			
			L.d("ModuleCfgItem", " udLimit:"+udLimit + " curr:"+curTime);
			
			// The comparison is strict, so at exactly the limit second the red dot is still
			// hidden.
			return	udLimit < curTime;
			
		}
		return false;
	}
	/**
	 * Stores today's date under the same key that redtip modes 1, 2 and 3 read. This ends mode 1
	 * for good, hides mode 2 until the date changes, and restarts the mode 3 period.
	 */
	public void setRedtiped() {
		
	   String curDate = DateUtils.getCurrentDate();
	   UserDefault.setStringForKey("module_redtip"+keyId,curDate);
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
    public int getWeight() {
        return weight;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public boolean IsCollection(){
        return isCollection == 1;
    }
    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getrType() {
        return rType;
    }

    public void setrType(String rType) {
        this.rType = rType;
    }

    public void setrTypeUser(){
        rType = "user";
    }

    public boolean isrTypeUser(){
        return "user".equals(rType);
    }

    public void  setKeyId(String keyId){
        this.keyId =keyId;
    }

    public String getOpenval() {
        return openval;
    }

    /**
     * Returns -1 for null, empty or non-integer text, so a failed parse can't be told apart from a
     * stored "-1".
     */
    public int getOpenvalInt(){
        if(TextUtils.isEmpty(openval))return -1;
        int ret = -1;
        try{
            ret = Integer.parseInt(openval);
            return ret;
        }catch(Exception e){

        }
        return -1;
    }
    public void setOpenval(String cval) {
        this.openval = cval;
    }

    public String getOpenext() {
        return openext;
    }

    public void setOpenext(String openext) {
        this.openext = openext;
    }

    public String getSdstatus() {
        return sdstatus;
    }

    public void setSdstatus(String sdstatus) {
        this.sdstatus = sdstatus;
    }

    public Object getSval() {
        return sval;
    }

    public void setSval(Object sval) {
        this.sval = sval;
    }

    public String getSval1() {
        return sval1;
    }

    public void setSval1(String sval1) {
        this.sval1 = sval1;
    }

    public ArrayList<ModuleCfgItem> getSval2() {
        return sval2;
    }

    public void setSval2(ArrayList<ModuleCfgItem> sval2) {
        this.sval2 = sval2;
    }

    public void setRednum(int rednum) {
        this.rednum = rednum;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public int getIshighlight() {
        return ishighlight;
    }

    public void setIshighlight(int ishighlight) {
        this.ishighlight = ishighlight;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setPopstrategy(int popstrategy) {
        this.popstrategy = popstrategy;
    }

    public int getIsgif() {
        return isgif;
    }

    public void setIsgif(int isgif) {
        this.isgif = isgif;
    }

    public String getGifurl() {
        return gifurl;
    }

    public void setGifurl(String gifurl) {
        this.gifurl = gifurl;
    }

    /**
     * Gives -1 when apkweight is null or non-numeric, since Integer.valueOf throws and the
     * exception is ignored.
     */
    public int getApkweight() {
        int ret = -1;
        try{
            ret = Integer.valueOf(apkweight);
        }
        catch (Exception e){

        }
        return ret;
    }

    public void setApkweight(String apkweight) {
        this.apkweight=apkweight;
    }

    public InsertADOpenDataBean getOpendata() {
        return opendata;
    }

    public void setOpendata(InsertADOpenDataBean opendata) {
        this.opendata = opendata;
    }
    
    // lockStatus=0，锁住 lockStatus=1，不锁 ，客户端另外逻辑 lockStatus=2，锁住解锁中
    public transient int lockStatus = -1;
	
    /**
     * 当前 moduleitem 是否处于锁定状态
     * @return true 是锁定中
     */
    public boolean isLocked(){
    	return lockStatus == 0 || lockStatus == 2;
    }
    
    //解锁中
    public boolean isOpening(){
    	return lockStatus == 2;
    }
    
    
    
    /**
     * Example: type 1 with value 3 gives "3天", type 2 with value 2 gives "2局"; any other lock type
     * gives an empty string.
     */
    public String getLockText(){
    	StringBuilder sb = new StringBuilder();
    	
    	if(modulelocktype == 1){
    		sb.append(modulelockvalue);
    		sb.append("天");
    	}else if(modulelocktype == 2){
    		sb.append(modulelockvalue);  //完成2局解锁
    		sb.append("局");
    	}
    	return sb.toString();
    }
    
    /**
     * Example: type 1 with value 7 gives "注册7天"; type 2 with value 2 gives "完成2次" when
     * ConstString.isSnake() is true, otherwise "完成2局".
     */
    public String getToastLockText(){
    	StringBuilder sb = new StringBuilder();
    	
    	if(modulelocktype == 1){
    		sb.append("注册");
    		sb.append(modulelockvalue);
    		sb.append("天");
    	}else if(modulelocktype == 2){
    		sb.append("完成");
    		sb.append(modulelockvalue);  //完成2局解锁
    		if(ConstString.isSnake()){
    			sb.append("次");
    		}else{
    			sb.append("局");
    		}
    	}
    	return sb.toString();
    }
    
    
	public int getModulelocktype() {
		return modulelocktype;
	}
	public void setModulelocktype(int modulelocktype) {
		this.modulelocktype = modulelocktype;
	}
	public int getModulelockvalue() {
		return modulelockvalue;
	}
	public void setModulelockvalue(int modulelockvalue) {
		this.modulelockvalue = modulelockvalue;
	}
	
	
    @Override
    public String toString() {
        return "ModuleCfgItem{" +
                "name='" + name + '\'' +
                ", keyId=" + keyId +
                ", modulelocktype=" + modulelocktype +
                ", modulelockvalue=" + modulelockvalue +
                ", lockStatus=" + lockStatus +
                '}';
    }
    
    /**
     * Shifts epoch seconds by DateUtils.sTimeDiff and takes the remainder by 86400 to get the
     * second of the day; a time below sTimeDiff gives a negative result, because Java's % keeps
     * the sign.
     */
    private int _timeOfDay(long time) {
    	return (int) ((time - DateUtils.sTimeDiff) % (24 * 60 * 60));
    }
    public String getBid() {
        return bid;
    }
    public void setBid(String bid) {
        this.bid = bid;
    }
	/**
	 * When end < start the window crosses midnight. Example: start 79200 and end 7200 with curr
	 * 3600 passes through curr < end. Both bounds are exclusive.
	 */
	private boolean _isInTimeOfDay() {
		// 按一天内的秒数比较当前时间是否在开始与结束时间之间
		long curr = _timeOfDay(System.currentTimeMillis() / 1000);
		long start = _timeOfDay(getTimingstart());
		long end = _timeOfDay(getTimingend());
		if(end < start){
			return (curr > start) || (curr < end);
		}
		return (curr > start) && (curr < end);
	}
    /**
     * 根据服务器下发的配置项检测是否可以用
     * @return true 显示出来
     */
    public boolean isItemInShowtime(){
    	if(getTimingstate() == 0)return true;
    	if(getTimingstate() == 1){
    		/**显示类型
    		 * 1：指定时间段
    		 * 2：每日指定时间段
    		 * 3：每周工作日指定时间段
    		 * 4：每周休息日指定时间段
    		 */
    		long curTime = System.currentTimeMillis() / 1000; //->秒
    		switch(timingtype){
    			case 1:
    				return curTime > getTimingstart() && curTime < getTimingend();
    			case 2:
    				if(_isInTimeOfDay())return true;
    				break;
    			case 3:
    				int week = DateUtils.getWeekOfDate() ;
    				if(week >= 1 && week <= 5){
    					if(_isInTimeOfDay())return true;
    				}
    				break;
    			case 4:
    				int week2 = DateUtils.getWeekOfDate() ;
    				if(week2 >= 6){
    					if(_isInTimeOfDay())return true;
    				}
    				break;
    		}
    		return false; //不再显示
    	}
		return false;
    }
    /**
     * Defers to the attached action; with no action the item counts as shown.
     */
    public boolean isItemInActionShow(){
        if(action != null)
            return action.isModuleShow();
        return true;
    }
 
    /**
     * 如果有聚合服务，需要根据自已的可用数量和红点数量来确定建不建使用
     * @return
     */
    public boolean  updateCltShowInfo(){
    	List<ModuleCfgItem>  services = getSval2();
    	if(services == null)return false;
    	
    	// -1 means no red child yet; the first red child sets it to 0 before adding, so one red
    	// child with a count of 0 still gives a red dot.
    	int onLineReds = -1;
    	int onLines = 0;
    	for(int i=0; i< services.size(); i++){
    		ModuleCfgItem s = services.get(i);
    		if(s.isItemInShowtime()){
    		  onLines++;
    		  if(!s.isLocked()){
    			  if(s.isRedtip()){
    				  if(onLineReds == -1){
    					  onLineReds = 0;
    				  }
    				  onLineReds += s.getRednum();
    				  
    			   }
    		  }
    		}
    	}
    	//根据状态结果做处理
    	if(onLines > 0){
    		if(onLineReds > 0){
    			setUsered(2);setRedtip(0); setRednum(onLineReds);
    		}else if(onLineReds == 0){
    			setUsered(1);setRedtip(0);
    		}else{
    			setUsered(0);
    		}
    		return true;
    	}
   
       return false;
    }
    
    /**
     * True only when opentype is 13 and apkstatus is exactly "1"; TextUtils.equals returns false
     * for a null apkstatus.
     */
    public boolean isFuncDownloadeSilent(){
    	if(13 != getOpentype()){
    		return false;
    	}
    	
    	if(TextUtils.equals(apkstatus, "1")){
    		return true;
    	}
    	return false;
    }

    public int getTimingstate() {
        return timingstate;
    }

    public void setTimingstate(int timingstate) {
        this.timingstate = timingstate;
    }

    public int getTimingtype() {
        return timingtype;
    }

    public void setTimingtype(int timingtype) {
        this.timingtype = timingtype;
    }

    public int getTimingstart() {
        return timingstart;
    }

    public void setTimingstart(int timingstart) {
        this.timingstart = timingstart;
    }

    public long getTimingend() {
        return timingend;
    }

    public void setTimingend(long timingend) {
        this.timingend = timingend;
    }

    public int getUsered() {
        return usered;
    }

    public void setUsered(int usered) {
        this.usered = usered;
    }

    public int getRedtip() {
        return redtip;
    }

    public void setRedtip(int redtip) {
        this.redtip = redtip;
    }
}
