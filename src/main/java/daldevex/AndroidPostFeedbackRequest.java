/*
 * Java proxy for a native feedback request that carries an AndroidAppInfo, a comment and a star
 * value, the last held as text. The fields live on the native side behind refnum and each getter
 * reads them anew, so equals, hashCode and toString reflect the state at the moment they run.
 */
package daldevex;

import go.Seq;

// AndroidPostFeedbackRequest represents a feedback request.
public final class AndroidPostFeedbackRequest implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	private final int refnum;
	
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	AndroidPostFeedbackRequest(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	public AndroidPostFeedbackRequest() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
	
	public final native AndroidAppInfo getAppInfo();
	public final native void setAppInfo(AndroidAppInfo v);
	
	public final native String getComment();
	public final native void setComment(String v);
	
	public final native String getStars();
	public final native void setStars(String v);
	
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof AndroidPostFeedbackRequest)) {
			return false;
		}
		AndroidPostFeedbackRequest that = (AndroidPostFeedbackRequest)o;
		AndroidAppInfo thisAppInfo = this.getAppInfo();
		AndroidAppInfo thatAppInfo = that.getAppInfo();
		if (thisAppInfo == null) {
			if (thatAppInfo != null)
				return false;
		} else {
			// The nested app info is compared through its own class's equals, so equality here
			// depends on how AndroidAppInfo defines it.
			if (!thisAppInfo.equals(thatAppInfo))
				return false;
		}
		String thisComment = this.getComment();
		String thatComment = that.getComment();
		if (thisComment == null) {
			if (thatComment!= null)
				return false;
		} else {
			if (!thisComment.equals(thatComment))
				return false;
		}
		String thisStars = this.getStars();
		String thatStars = that.getStars();
		if (thisStars == null) {
			if (thatStars!= null)
				return false;
		} else {
			// Stars are compared as text, so "5" and " 5" count as different values.
			if (!thisStars.equals(thatStars))
				return false;
		}
		return true;
	}
	
	@Override public int hashCode() {
		// Hashes the fields in the same order that equals compares them; a null field adds 0
		// before the next multiply by 31.
		return java.util.Arrays.hashCode(new Object[] {getAppInfo(), getComment(), getStars() });
	}
	
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("AndroidPostFeedbackRequest").append("{");
		b.append("AppInfo:").append(getAppInfo()).append(",");
		b.append("Comment:").append(getComment()).append(",");
		b.append("Stars:").append(getStars()).append(",");
		b.append("}");
		return b.toString();
	}
}
