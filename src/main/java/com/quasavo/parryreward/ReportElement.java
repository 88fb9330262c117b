/*
 * Holds one report row as plain public strings, all set by a single constructor call. The adapter
 * reads the fields directly and copies them into Props. The constructor takes remark after
 * webPath, so argument order differs from field order.
 */
package com.quasavo.parryreward;

public class ReportElement {
	public String dealer;
	public String remark;
	public String invoiceNo;
	public String amount;
	public String pwAmount;
	public String date;
	public String filePath;
	public String webPath;
	public String genid;
	public String invType;
	
	public ReportElement(String dealer,String invoiceNo,String date,String amount,String pwAmount,String filePath,String webPath,String remrk,String genid,String invType ) {
		this.dealer = dealer;
		this.invoiceNo = invoiceNo;
		this.amount=amount;
		this.date = date;
		this.pwAmount=pwAmount;
		this.filePath=filePath;
		this.webPath=webPath;
		this.remark=remrk;
		this.genid=genid;
		this.invType=invType;
	}
	
	public String getInvoiceNo() {
		return invoiceNo;
	}
	
	public String getAmount() {
		return amount;
	}
	
	public String getPwAmount() {
		return pwAmount;
	}
}
