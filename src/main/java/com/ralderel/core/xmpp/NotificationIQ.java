/*
 * Models a custom XMPP IQ that carries a push notification, and turns its fields back into XML.
 * NotificationParser fills an instance from incoming stanzas. NotificationPacketListener reuses
 * that same object as its reply: it calls suppress and swapAddresses and sets the result type
 * before sending it. getChildElementXML writes each set field as a child of a namespaced
 * notification element in a fixed order, so unset fields are left out.
 */
package com.ralderel.core.xmpp;

import android.text.TextUtils;

public class NotificationIQ extends org.jivesoftware.smack.packet.IQ {
	private String id;
	private String deviceId;
	private String appCode;
	private String command;
	private String category;
	private String title;
	private String message;
	private String extMsg;
    /**
     * Timestamps are kept as raw strings. They are written only when non-empty, while the other
     * fields are written whenever they are non-null.
     */
    private String tsUpdate;
    private String tsValid;
    /**
     * Set only by suppress. Once true, getChildElementXML returns null, and nothing resets it.
     */
    private boolean suppressed;
    
	public NotificationIQ() {
		super();
	}
	
	/**
	 * Sets the recipient address before any fields are filled in.
	 */
	public NotificationIQ(String to) {
		super();
		this.setTo(to);
	}
	
	/**
	 * Only &, < and > are replaced, and the ampersand goes first so the entities added next are
	 * not escaped again. For example, "a<b&c" becomes "a<b&amp;c", then "a&lt;b&amp;c".
	 */
	private static String escapeXml(String data) {
		return data.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Element order is id, appCode, command, category, title, message, extMsg, deviceID, tsupdate,
	 * tsvalid. Only title, message, extMsg and deviceID pass through escapeXml; the rest are
	 * appended as given.
	 */
	@Override
	public final String getChildElementXML() {
		// A null child element makes the IQ go out with no payload, which is how the listener
		// sends its acknowledgement.
		if (this.suppressed) {
			return null; 
		}
		StringBuilder builder = new StringBuilder();
		builder.append("<notification xmlns=\"hosmartpn:iq:notification\">");
	    if (this.id != null) {
	        builder.append("<id>").append(this.id).append("</id>");
	    }
	    if (this.appCode != null) {
	        builder.append("<appCode>").append(this.appCode).append("</appCode>");
	    }
	    if (this.command != null) {
	        builder.append("<command>").append(this.command).append("</command>");
	    }
	    if (this.category != null) {
	        builder.append("<category>").append(this.category).append("</category>");
	    }
	    if (this.title != null) {
	        builder.append("<title>").append(NotificationIQ.escapeXml(this.title)).append("</title>");
	    }
	    if (this.message != null) {
	        builder.append("<message>").append(NotificationIQ.escapeXml(this.message)).append("</message>");
	    }
	    if (this.extMsg != null) {
	        builder.append("<extMsg>").append(NotificationIQ.escapeXml((this.extMsg))).append("</extMsg>");
	    }
	    if (this.deviceId != null) {
	        builder.append("<deviceID>").append(NotificationIQ.escapeXml(this.deviceId)).append("</deviceID>");
	    }
	    if (!TextUtils.isEmpty(this.tsUpdate)) {
	        builder.append("<tsupdate>");
	        builder.append(this.tsUpdate);
	        builder.append("</tsupdate>");
	    }
	    if (!TextUtils.isEmpty(this.tsValid)) {
	        builder.append("<tsvalid>");
	        builder.append(this.tsValid);
	        builder.append("</tsvalid>");
	    }
	    builder.append("</notification> ");
		return builder.toString();
	}
	
	public final void setId(String id) {
		this.id = id;
	}
	
	public final String getCommand() {
		return command;
	}

	public final String getId() {
		return id;
	}

	public final String getCategory() {
		return category;
	}

	public final String getTitle() {
		return title;
	}

	public final String getMessage() {
		return message;
	}

	public final String getTsUpdate() {
		return tsUpdate;
	}

	public final String getTsValid() {
		return tsValid;
	}

	public final void setAppCode(String mAppCode) {
		this.appCode = mAppCode;
	}

	public final void suppress() {
		this.suppressed = true;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	// swaps the packet's sender and recipient so it can be sent back as a reply
	public final void swapAddresses() {
		String address = this.getFrom();
		this.setFrom(this.getTo());
		this.setTo(address);
	}
	
	public final void setMessage(String message) {
		this.message = message;
	}
	
	public final void setCommand(String command) {
		this.command = command;
	}
	
	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setExtMsg(String extMsg) {
		this.extMsg = extMsg;
	}

	public final void setTsUpdate(String tsupdate) {
		this.tsUpdate = tsupdate;
	}

	public final void setTsValid(String tsvalid) {
		this.tsValid = tsvalid;
	}
	
	public final void setDeviceId(String mDeviceId) {
		this.deviceId = mDeviceId;
	}
}
