/*
 * Holds one appointment row, filled in MillList and displayed by ApptDesc.
 */
package com.fenvarix.salonkm.integration;

import java.util.Date;

public class MillObj {

	String apptService;
	String empName;
	String apptDate;
	int apptId;
	int isConfirmed;
	Date date;
}
