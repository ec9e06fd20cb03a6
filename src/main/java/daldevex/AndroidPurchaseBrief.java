/*
 * Java proxy for a native purchase record of four strings: token, payment provider, SKU and
 * receipt. Each accessor is a native call on the object named by refnum. The public constructor
 * makes a new native object, while the package-private one adopts an existing handle. Equality
 * checks all four strings one by one, and two nulls count as equal.
 */
package daldevex;

import go.Seq;

public final class AndroidPurchaseBrief implements Seq.Proxy {
	static { Daldevex.touch(); }
	
	private final int refnum;
	
	@Override public final int incRefnum() {
		Seq.incGoRef(refnum, this);
		return refnum;
	}
	
	/**
	 * Wraps a handle that already exists and registers this proxy with Seq under that handle.
	 */
	AndroidPurchaseBrief(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
	
	public AndroidPurchaseBrief() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
	
	private static native int __New();
	
	public final native String getToken();
	public final native void setToken(String v);
	
	public final native String getPaymentProvider();
	public final native void setPaymentProvider(String v);
	
	public final native String getSku();
	public final native void setSku(String v);
	
	public final native String getReceipt();
	public final native void setReceipt(String v);
	
	/**
	 * Returns false at the first field that differs, so the getters for later fields are not
	 * called in that case.
	 */
	@Override public boolean equals(Object o) {
		if (o == null || !(o instanceof AndroidPurchaseBrief)) {
			return false;
		}
		AndroidPurchaseBrief that = (AndroidPurchaseBrief)o;
		String thisToken = this.getToken();
		String thatToken = that.getToken();
		if (thisToken == null) {
			if (thatToken != null)
				return false;
		} else {
			if (!thisToken.equals(thatToken))
				return false;
		}
		String thisPaymentProvider = this.getPaymentProvider();
		String thatPaymentProvider = that.getPaymentProvider();
		if (thisPaymentProvider == null) {
			if (thatPaymentProvider != null)
				return false;
		} else {
			if (!thisPaymentProvider.equals(thatPaymentProvider))
				return false;
		}
		String thisSku = this.getSku();
		String thatSku = that.getSku();
		if (thisSku == null) {
			if (thatSku != null)
				return false;
		} else {
			if (!thisSku.equals(thatSku))
				return false;
		}
		String thisReceipt = this.getReceipt();
		String thatReceipt = that.getReceipt();
		if (thisReceipt == null) {
			if (thatReceipt!= null)
				return false;
		} else {
			if (!thisReceipt.equals(thatReceipt))
				return false;
		}
		return true;
	}
	
	@Override public int hashCode() {
		// Folds the four string hashes in order, starting from 1 and multiplying by 31 before each
		// add; with all four null the result is 31^4 = 923521.
		return java.util.Arrays.hashCode(new Object[] {getToken(), getPaymentProvider(), getSku(), getReceipt() });
	}
	
	@Override public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("AndroidPurchaseBrief").append("{");
		b.append("Token:").append(getToken()).append(",");
		b.append("PaymentProvider:").append(getPaymentProvider()).append(",");
		b.append("Sku:").append(getSku()).append(",");
		b.append("Receipt:").append(getReceipt()).append(",");
		// Every field, the last one too, is followed by a comma, giving for example
		// AndroidPurchaseBrief{Token:null,PaymentProvider:null,Sku:null,Receipt:null,}.
		b.append("}");
		return b.toString();
	}
}
