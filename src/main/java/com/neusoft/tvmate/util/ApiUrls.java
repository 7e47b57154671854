/*
 * Builds the server endpoint URLs the app calls. Each getter joins one fixed relative path to one
 * of two hosts, picked once by the constructor flag. Hosts end with a slash and paths start
 * without one, so plain concatenation forms the URL. Image paths end with a slash so that callers
 * append file names to them.
 */
package com.neusoft.tvmate.util;

public class ApiUrls {

    private final String intranetHost = "http://10.10.119.199/";
    /**
     * Read from the tvmate.host system property when each instance is created, falling back to the
     * built-in default; set the property before constructing to redirect the remote host.
     */
    private final String internetHost = System.getProperty("tvmate.host", "http://203.0.113.10/");
    private final String tvDataVerPath = "qmxc/index.php/Home/TVData/get_tvdata_ver"; //获取节目数据版本
    private final String tvChannelPath = "sihuitvmate/index.php/Home/TVChannel/getTVChannelData"; //获取频道信息
    private final String tvProgramPath = "sihuitvmate/index.php/Home/TVProgram/getProgram"; //获取节目信息
    private final String weeklyTopPath = "sihuitvmate/index.php/Home/WeeklyTop/getWeeklyTopData"; //获取精选信息
    private final String bannerPath = "sihuitvmate/index.php/Home/Banner/getBanner160201"; //获取轮播图
    private final String tvChannelVerPath = "sihuitvmate/index.php/Home/TVChannel/getTVChannelVer"; //获取频道数据版本
    private final String latestProgramVerPath = "sihuitvmate/index.php/Home/TVProgram/getLatestProgramVer"; //获取节目数据版本
    private final String weeklyTopVerPath = "sihuitvmate/index.php/Home/WeeklyTop/getWeeklyTopVer"; //获取精选数据版本
    private final String bannerVerPath = "sihuitvmate/index.php/Home/Banner/getBannerVer"; //获取轮播图数据版本
    private final String appQrCodePath = "sihuitvmate/index.php/Home/DownloadAppQRCode/getDownloadAppQRCodeAndVer"; //获取app二维码
    private final String addUserPath = "sihuitvmate/index.php/Home/User/addUser"; //添加用户
    private final String tvChannelImgPath = "sihuitvmate/Application/Home/Img/TVChannelImg/"; //频道图片地址
    private final String weeklyTopImgPath = "sihuitvmate/Application/Home/Img/WeeklyTopImg/"; //精选图片地址
    private final String appQrCodeImgPath = "sihuitvmate/Application/Home/Img/DownloadAppQRCode/"; //app二维码图片地址
    private final String addUdPath = "sihuitvmate/index.php/Home/DC/addUD";
    private final String bannerImgPath = "sihuitvmate/Application/Home/Img/BannerImg/"; //轮播图片地址
    private final String reservationPath = "sihuitvmate/index.php/Home/User/addReservationList"; //预约节目
    private final String versionsPath = "sihuitvmate/index.php/Home/Version/getVersions160216";
    private final String recProgramPath = "sihuitvmate/index.php/Home/RecProgram/getRecProgram";
    private final String recProgramImgPath = "sihuitvmate/Application/Home/Img/RecProgramImg/";
    private final String searchPath = "sihuitvmate/index.php/Home/Search/searchProgram";

    /**
     * False selects the intranet host; the constructor always overwrites it.
     */
    private boolean useRemoteHost = false;

    /**
     * ChannelLoadTask passes true, so the program download uses the internet host.
     */
    public ApiUrls(boolean isInternet)
    {
        useRemoteHost = isInternet;
    }

    /**
     * Every getter uses this same ternary, so a new endpoint needs a path field plus a getter of
     * this form. With the flag true and the property unset, this returns the default internet host
     * followed directly by the recommended-program path.
     */
    public final String getRecProgramUrl()
    {
        return useRemoteHost ? internetHost + recProgramPath : intranetHost + recProgramPath;
    }

    public final String getRecProgramImgUrl()
    {
        // Returns a base directory URL ending in a slash; a caller appends an image file name to
        // it.
        return useRemoteHost ? internetHost + recProgramImgPath : intranetHost + recProgramImgPath;
    }

    public final String getTvChannelImgUrl()
    {
        return useRemoteHost ? internetHost + tvChannelImgPath : intranetHost + tvChannelImgPath;
    }

    public final String getReservationUrl()
    {
        return useRemoteHost ? internetHost + reservationPath : intranetHost + reservationPath;
    }

    public final String getSearchUrl()
    {
        return useRemoteHost ? internetHost + searchPath : intranetHost + searchPath;
    }

    public final String getWeeklyTopImgUrl()
    {
        return useRemoteHost ? internetHost + weeklyTopImgPath : intranetHost + weeklyTopImgPath;
    }

    public final String getBannerImgUrl()
    {
        return useRemoteHost ? internetHost + bannerImgPath : intranetHost + bannerImgPath;
    }

    public final String getAppQrCodeImgUrl()
    {
        return useRemoteHost ? internetHost + appQrCodeImgPath : intranetHost + appQrCodeImgPath;
    }

    public final String getAddUdUrl()
    {
        return useRemoteHost ? internetHost + addUdPath : intranetHost + addUdPath;
    }

    public final String getVersionsUrl()
    {
        return useRemoteHost ? internetHost + versionsPath : intranetHost + versionsPath;
    }

    public final String getTvChannelUrl()
    {
        return useRemoteHost ? internetHost + tvChannelPath : intranetHost + tvChannelPath;
    }

    public final String getAddUserUrl()
    {
        return useRemoteHost ? internetHost + addUserPath : intranetHost + addUserPath;
    }

    public final String getAppQrCodeUrl()
    {
        return useRemoteHost ? internetHost + appQrCodePath : intranetHost + appQrCodePath;
    }

    public final String getProgramUrl()
    {
        // Used by ChannelLoadTask to fetch the whole program JSON in one request.
        return useRemoteHost ? internetHost + tvProgramPath : intranetHost + tvProgramPath;
    }

    public final String getWeeklyTopUrl()
    {
        return useRemoteHost ? internetHost + weeklyTopPath : intranetHost + weeklyTopPath;
    }

    public final String getBannerUrl()
    {
        return useRemoteHost ? internetHost + bannerPath : intranetHost + bannerPath;
    }

    public final String getTvChannelVerUrl()
    {
        return useRemoteHost ? internetHost + tvChannelVerPath : intranetHost + tvChannelVerPath;
    }

    public final String getLatestProgramVerUrl()
    {
        return useRemoteHost ? internetHost + latestProgramVerPath : intranetHost + latestProgramVerPath;
    }

    public final String getWeeklyTopVerUrl()
    {
        return useRemoteHost ? internetHost + weeklyTopVerPath : intranetHost + weeklyTopVerPath;
    }

    public final String getBannerVerUrl()
    {
        return useRemoteHost ? internetHost + bannerVerPath : intranetHost + bannerVerPath;
    }

}
