/*
 * Builds one SQL condition from a column written as table.name, an operator and up to two values.
 * Each value becomes a quoted literal through getLiteral. The literal is wrapped in a DATE, TIME
 * or TIMESTAMP call only when an attribute of that DB type has been attached with
 * setVPM1QueryAttribute. With no attribute attached, values stay plain quoted strings.
 */
package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.util.Trace;

public class VPM1QueryLine {
	
	private Trace vpmTrace=Trace.getInstance("VPM1QueryCATlet");
	
	private String _Column = null;
	private String _Operator = null;
	private String _Value1 = null;
	private String _Value2 = null;
	private VPM1QueryAttribute _Attribute = null;
	
	public VPM1QueryLine( String iTableName
							,String iName
							,String iOperator
							,String iValue1
							,String iValue2){
		vpmTrace.println("VPM1QueryLine::VPM1QueryLine");
		
		_Column = iTableName+"."+iName;
		_Operator = iOperator;
		_Value1 = iValue1;
		_Value2 = iValue2;
	}
	
	public void setVPM1QueryAttribute(VPM1QueryAttribute iAttribute){
		vpmTrace.println("VPM1QueryLine::setVPM1QueryAttribute");
		_Attribute = iAttribute;
	}
	
	// SQL literal of a value: 'v' with ' doubled, wrapped as DATE('v') ... for a date, time or timestamp attribute
	private String getLiteral(String iValue){
		vpmTrace.println("VPM1QueryLine::getLiteral");
		
		// Doubling each single quote escapes it in SQL: O'Brien becomes 'O''Brien'.
		String literal = "'"+iValue.replace("'","''")+"'";
		String dbType = (_Attribute != null) ? _Attribute._DBType : null;
		
		if(VPM1QueryAttribute.DATE.equals(dbType) || VPM1QueryAttribute.TIME.equals(dbType) || VPM1QueryAttribute.TIMESTAMP.equals(dbType)){
			// The DB type string itself becomes the function name, so a DATE attribute gives
			// DATE('2024-01-31').
			literal = dbType+"("+literal+")";
		}
		return literal;
	}
	
	public String getConditionLine(){
		vpmTrace.println("VPM1QueryLine::getConditionLine");
		
		String line = _Column+" "+_Operator;
		
		// The two null tests take no value, so the line ends after the operator and any value
		// given is dropped.
		if(VPM1QueryAttribute.ISNULL.equals(_Operator) || VPM1QueryAttribute.ISNOTNULL.equals(_Operator)){
			return line;
		}
		line += " "+getLiteral(_Value1);
		// BETWEEN is the only operator that reads the second value; every other operator ignores
		// _Value2.
		if(VPM1QueryAttribute.BETWEEN.equals(_Operator)){
			line += " AND "+getLiteral(_Value2);
		}
		return line;
	}
}
