package com.twrwcfgs.oiuetts;

/** The feedback form as sent to the server. */
public class FeedbackRequest {
    private String appSource;
    private String appVersion;
    private String deviceId;
    private String content;
    private String contactInformation;
    private int feedbackType = 1;

    public String getAppSource() { return appSource; }
    public void setAppSource(String appSource) { this.appSource = appSource; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getContactInformation() { return contactInformation; }
    public void setContactInformation(String contactInformation) { this.contactInformation = contactInformation; }
    public int getFeedbackType() { return feedbackType; }
    public void setFeedbackType(int feedbackType) { this.feedbackType = feedbackType; }
}
