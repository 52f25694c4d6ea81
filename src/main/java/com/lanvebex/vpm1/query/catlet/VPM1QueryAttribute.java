/*
 * Describes one queryable attribute: its column and table names, aliases, allowed values, synonyms
 * and operators, together with the operator and values a caller currently sets on it. The
 * constructor makes the first listed operator the default and maps each synonym to an authorized
 * value. getValues turns stored synonyms into authorized values, and getQueryLine passes the
 * operator and the first two values to a VPM1QueryLine.
 */
package com.lanvebex.vpm1.query.catlet;

import com.lanvebex.catweb.base.util.Trace;

import java.util.Hashtable;
import java.util.Vector;

public class VPM1QueryAttribute {
	
	private Trace vpmTrace=Trace.getInstance("VPM1QueryCATlet");
	
	public static String BETWEEN = new String("BETWEEN");
	public static String ISNULL = new String("IS NULL");
	public static String ISNOTNULL = new String("IS NOT NULL");
	public static String DATE = new String("DATE");
	public static String TIME = new String("TIME");
	public static String TIMESTAMP = new String("TIMESTAMP");
	
	public String _Name = null;
	public String _Alias = null;
	public String _TableName = null;
	public String _TableAlias = null;
	public String _Env = null;
	public String _ObjectName = null;
	public String _ObjectAlias = null;
	public String _DBType = null;
	public String[] _AuthorizedValue = null;
	public String[] _SynonymeValue = null;
	public String _DefaultValue = null;
	public String[] _QueryOperator = null;
		
	/**
	 * Values in the order given to setValues; only the first two reach the query line.
	 */
	private Vector _Values = new Vector();
	private String _Operator = null;
	/**
	 * Stays null when no synonyms are given, so getValues then returns the values unchanged.
	 */
	private Hashtable _convertSynVal=null;
	
	public VPM1QueryAttribute( String iName
									,String iAlias
									,String iTableName
									,String iTableAlias
									,String iEnv
									,String iObjectName
									,String iObjectAlias
									,String iDBType
									,String[] iAuthorizedValue
									,String[] iSynonymeValue
									,String iDefaultValue
									,String[] iQueryOperator){
		vpmTrace.println("VPM1QueryAttribute::VPM1QueryAttribute");	
		
		_Name = iName;
		_Alias = iAlias;
		_TableName = iTableName;
		_TableAlias = iTableAlias;
		_Env = iEnv;
		_ObjectName = iObjectName; 
		_ObjectAlias = iObjectAlias;
		_DBType = iDBType;	
		_AuthorizedValue = iAuthorizedValue;
		_SynonymeValue=iSynonymeValue;
		_DefaultValue = iDefaultValue;
		_QueryOperator = iQueryOperator;
		
		// With a null or empty operator list the operator stays null until setOperator is called.
		if(_QueryOperator != null && _QueryOperator.length > 0){
			setOperator(_QueryOperator[0]);	
		}
		
		
		int lenSynVal=0;
		
		if (_SynonymeValue!=null) {
			lenSynVal=_SynonymeValue.length;
		}
		// Maps each synonym to the authorized value at the same index
		if (lenSynVal>0) {
			_convertSynVal=new Hashtable();
			// The authorized values must have at least as many entries as the synonyms, or
			// indexing throws; with duplicate synonyms the later index wins, and Hashtable rejects
			// null keys or values.
			for(int i=0;i<lenSynVal;i++){
				_convertSynVal.put(_SynonymeValue[i],_AuthorizedValue[i]);
			}
		}
	}

	public void setValues(String[] iValues){
		vpmTrace.println("VPM1QueryAttribute::setValue");
		
		// Clearing first makes each call replace the values rather than append to them; a null
		// array leaves them empty.
		_Values.removeAllElements();

		if(iValues != null){
			int length = iValues.length;
			for(int i=0; i < length;i++){
				_Values.addElement(iValues[i]);
			}
		}
	}
	
	public String getLongName(){
		vpmTrace.println("VPM1QueryAttribute::getLongName");
	
		// For example, table alias "T" and alias "NAME" give "T.NAME".
		return _TableAlias+"."+_Alias;
	}

	public String[] getValues(){
		vpmTrace.println("VPM1QueryAttribute::getValues");
		
		String[] values = null;
		

		int size = _Values.size();
		
		// With no values this returns null rather than an empty array; size 0 also keeps the loop
		// below from touching it.
		if(size > 0){
			values = new String[size];
			_Values.copyInto(values);
		}
		
		if (_convertSynVal!=null){
			for(int i=0;i<size;i++) {				
				// A value with no synonym entry is kept, so with map {"Yes"→"Y"} the values
				// ["Yes","N"] become ["Y","N"].
				values[i]=(String)(_convertSynVal.getOrDefault(values[i],values[i]));
			}
		}
	
		
		return values;
	}
	
	public void setOperator(String iOperator){
		vpmTrace.println("VPM1QueryAttribute::setOperator");		
		_Operator = iOperator;		
	}
	
	public String getOperator(){
		vpmTrace.println("VPM1QueryAttribute::getOperator");
			
		return _Operator;	
	}
	
	public VPM1QueryLine getQueryLine(){  
		vpmTrace.println("VPM1QueryAttribute::getQueryLine");
		
		String[] values = getValues();
		String value1 = "";
		String value2 = "";
		
		// A missing value becomes an empty string, and values past the second are ignored.
		if(values != null && values.length > 0){
			value1 = values[0];
		}
		
		if(values != null && values.length > 1){
			value2 = values[1];
		}
		
		VPM1QueryLine queryline = new VPM1QueryLine( _TableName, 
														_Name, 
														getOperator(), 
														value1, 
														value2);
														
		queryline.setVPM1QueryAttribute(this);
		
		return queryline;
	}
	
	public String getCondition(){
			vpmTrace.println("VPM1QueryAttribute::getCondition");
			// Builds a fresh query line on every call, so it reflects the current operator and
			// values.
			return getQueryLine().getConditionLine();
	}
	
	/**
	 * The copy shares the same arrays and starts with no values and the first listed operator, not
	 * the current one.
	 */
	public VPM1QueryAttribute getClone(){
		return new VPM1QueryAttribute( _Name
										,_Alias
										,_TableName
										,_TableAlias
										,_Env
										,_ObjectName
										,_ObjectAlias
										,_DBType
										,_AuthorizedValue
										,_SynonymeValue
										,_DefaultValue
										,_QueryOperator);
	} 
}
