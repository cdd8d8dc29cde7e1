/*
 * Holds one call record as public strings, each defaulting to empty rather than null.
 */
package com.talsalia.yest.bean;

public class HuJiaobean {
    public String raw_to_number = "";
    public String start_time = "";
    public String end_time = "";
    public String billing_time = "";
    public String field_fee = "";
    public String field_rate = "";
    

    public HuJiaobean(){}

	/**
	 * Arguments come in a different order from the fields, with billing_time first and start_time
	 * last, so callers must follow this order.
	 */
	public HuJiaobean(String billing_time, String end_time, String field_fee,
			String field_rate, String raw_to_number, String start_time) {
		super();
		this.billing_time = billing_time;
		this.end_time = end_time;
		this.field_fee = field_fee;
		this.field_rate = field_rate;
		this.raw_to_number = raw_to_number;
		this.start_time = start_time;
	}

}
