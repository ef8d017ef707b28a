/*
 * Provides a closed set of shared error-code objects, each wrapping a single int, that the rest of
 * the program passes around instead of bare numbers. Every constant is built once when the class
 * loads, through the package-private constructor. Equality and hashing look only at the wrapped
 * int, so two instances holding the same number are interchangeable, for example as map keys.
 * Because the class is Serializable and defines no readResolve, a deserialized code is a new
 * object that equals its constant but is not the same reference, so callers must compare codes
 * with equals rather than ==.
 */
package com.pelvitec.util;

import java.io.Serializable;

/**
 * Instances carry no text or category, only the number, so any grouping of codes has to be done by
 * the caller from the numeric value.
 */
public class Z7ErrorCode implements Serializable
{
	/**
	 * Each constant's name ends with exactly the number it wraps, so ERROR_0 holds 0 and ERROR_100
	 * holds 100. This lets a reader map a logged number back to its constant by name alone.
	 */
	public static final Z7ErrorCode	ERROR_0	= new Z7ErrorCode(0);
	public static final Z7ErrorCode	ERROR_100	= new Z7ErrorCode(100);
	public static final Z7ErrorCode	ERROR_101	= new Z7ErrorCode(101);
	public static final Z7ErrorCode	ERROR_102	= new Z7ErrorCode(102);
	public static final Z7ErrorCode	ERROR_103	= new Z7ErrorCode(103);
	public static final Z7ErrorCode	ERROR_104	= new Z7ErrorCode(104);
	public static final Z7ErrorCode	ERROR_105	= new Z7ErrorCode(105);
	public static final Z7ErrorCode	ERROR_106	= new Z7ErrorCode(106);
	public static final Z7ErrorCode	ERROR_107	= new Z7ErrorCode(107);
	public static final Z7ErrorCode	ERROR_108	= new Z7ErrorCode(108);
	public static final Z7ErrorCode	ERROR_109	= new Z7ErrorCode(109);
	public static final Z7ErrorCode	ERROR_110	= new Z7ErrorCode(110);
	public static final Z7ErrorCode	ERROR_200	= new Z7ErrorCode(200);
	public static final Z7ErrorCode	ERROR_201	= new Z7ErrorCode(201);
	public static final Z7ErrorCode	ERROR_202	= new Z7ErrorCode(202);
	public static final Z7ErrorCode	ERROR_203	= new Z7ErrorCode(203);
	public static final Z7ErrorCode	ERROR_204	= new Z7ErrorCode(204);
	public static final Z7ErrorCode	ERROR_205	= new Z7ErrorCode(205);
	public static final Z7ErrorCode	ERROR_206	= new Z7ErrorCode(206);
	public static final Z7ErrorCode	ERROR_300	= new Z7ErrorCode(300);
	public static final Z7ErrorCode	ERROR_301	= new Z7ErrorCode(301);
	public static final Z7ErrorCode	ERROR_302	= new Z7ErrorCode(302);
	public static final Z7ErrorCode	ERROR_303	= new Z7ErrorCode(303);
	public static final Z7ErrorCode	ERROR_304	= new Z7ErrorCode(304);
	public static final Z7ErrorCode	ERROR_305	= new Z7ErrorCode(305);
	public static final Z7ErrorCode	ERROR_306	= new Z7ErrorCode(306);
	public static final Z7ErrorCode	ERROR_307	= new Z7ErrorCode(307);
	public static final Z7ErrorCode	ERROR_308	= new Z7ErrorCode(308);
	public static final Z7ErrorCode	ERROR_309	= new Z7ErrorCode(309);
	public static final Z7ErrorCode	ERROR_310	= new Z7ErrorCode(310);
	public static final Z7ErrorCode	ERROR_311	= new Z7ErrorCode(311);
	public static final Z7ErrorCode	ERROR_312	= new Z7ErrorCode(312);
	public static final Z7ErrorCode	ERROR_313	= new Z7ErrorCode(313);
	public static final Z7ErrorCode	ERROR_314	= new Z7ErrorCode(314);
	public static final Z7ErrorCode	ERROR_315	= new Z7ErrorCode(315);
	public static final Z7ErrorCode	ERROR_316	= new Z7ErrorCode(316);
	public static final Z7ErrorCode	ERROR_317	= new Z7ErrorCode(317);
	public static final Z7ErrorCode	ERROR_318	= new Z7ErrorCode(318);
	public static final Z7ErrorCode	ERROR_319	= new Z7ErrorCode(319);
	public static final Z7ErrorCode	ERROR_320	= new Z7ErrorCode(320);
	public static final Z7ErrorCode	ERROR_321	= new Z7ErrorCode(321);
	public static final Z7ErrorCode	ERROR_322	= new Z7ErrorCode(322);
	public static final Z7ErrorCode	ERROR_323	= new Z7ErrorCode(323);
	public static final Z7ErrorCode	ERROR_324	= new Z7ErrorCode(324);
	public static final Z7ErrorCode	ERROR_325	= new Z7ErrorCode(325);
	public static final Z7ErrorCode	ERROR_326	= new Z7ErrorCode(326);
	public static final Z7ErrorCode	ERROR_327	= new Z7ErrorCode(327);
	public static final Z7ErrorCode	ERROR_328	= new Z7ErrorCode(328);
	public static final Z7ErrorCode	ERROR_329	= new Z7ErrorCode(329);
	/**
	 * ERROR_400 is the only constant between 329 and 500. Code that tests a range such as 400 to
	 * 499 will therefore match this one constant only.
	 */
	public static final Z7ErrorCode	ERROR_400	= new Z7ErrorCode(400);
	public static final Z7ErrorCode	ERROR_500	= new Z7ErrorCode(500);
	public static final Z7ErrorCode	ERROR_501	= new Z7ErrorCode(501);
	public static final Z7ErrorCode	ERROR_502	= new Z7ErrorCode(502);
	public static final Z7ErrorCode	ERROR_503	= new Z7ErrorCode(503);
	public static final Z7ErrorCode	ERROR_504	= new Z7ErrorCode(504);
	public static final Z7ErrorCode	ERROR_505	= new Z7ErrorCode(505);
	public static final Z7ErrorCode	ERROR_506	= new Z7ErrorCode(506);
	public static final Z7ErrorCode	ERROR_507	= new Z7ErrorCode(507);
	public static final Z7ErrorCode	ERROR_508	= new Z7ErrorCode(508);
	public static final Z7ErrorCode	ERROR_509	= new Z7ErrorCode(509);
	public static final Z7ErrorCode	ERROR_510	= new Z7ErrorCode(510);
	public static final Z7ErrorCode	ERROR_511	= new Z7ErrorCode(511);
	public static final Z7ErrorCode	ERROR_512	= new Z7ErrorCode(512);
	public static final Z7ErrorCode	ERROR_1000	= new Z7ErrorCode(1000);
	public static final Z7ErrorCode	ERROR_1001	= new Z7ErrorCode(1001);
	public static final Z7ErrorCode	ERROR_1002	= new Z7ErrorCode(1002);
	public static final Z7ErrorCode	ERROR_1003	= new Z7ErrorCode(1003);
	public static final Z7ErrorCode	ERROR_1004	= new Z7ErrorCode(1004);
	public static final Z7ErrorCode	ERROR_1005	= new Z7ErrorCode(1005);
	/**
	 * The numbering has gaps: after 1005 the next constant is 1008, then 1011. A received number
	 * such as 1006 matches no constant, so code that searches the constants for a number must
	 * handle a miss.
	 */
	public static final Z7ErrorCode	ERROR_1008	= new Z7ErrorCode(1008);
	public static final Z7ErrorCode	ERROR_1011	= new Z7ErrorCode(1011);
	public static final Z7ErrorCode	ERROR_1014	= new Z7ErrorCode(1014);
	public static final Z7ErrorCode	ERROR_1015	= new Z7ErrorCode(1015);
	public static final Z7ErrorCode	ERROR_1016	= new Z7ErrorCode(1016);
	public static final Z7ErrorCode	ERROR_1020	= new Z7ErrorCode(1020);
	public static final Z7ErrorCode	ERROR_1023	= new Z7ErrorCode(1023);
	public static final Z7ErrorCode	ERROR_1024	= new Z7ErrorCode(1024);
	public static final Z7ErrorCode	ERROR_1036	= new Z7ErrorCode(1036);
	public static final Z7ErrorCode	ERROR_1037	= new Z7ErrorCode(1037);
	public static final Z7ErrorCode	ERROR_1038	= new Z7ErrorCode(1038);
	public static final Z7ErrorCode	ERROR_1039	= new Z7ErrorCode(1039);
	public static final Z7ErrorCode	ERROR_1040	= new Z7ErrorCode(1040);
	public static final Z7ErrorCode	ERROR_1050	= new Z7ErrorCode(1050);
	public static final Z7ErrorCode	ERROR_2000	= new Z7ErrorCode(2000);
	public static final Z7ErrorCode	ERROR_2010	= new Z7ErrorCode(2010);
	public static final Z7ErrorCode	ERROR_2011	= new Z7ErrorCode(2011);
	public static final Z7ErrorCode	ERROR_2012	= new Z7ErrorCode(2012);
	public static final Z7ErrorCode	ERROR_2013	= new Z7ErrorCode(2013);
	public static final Z7ErrorCode	ERROR_2014	= new Z7ErrorCode(2014);
	public static final Z7ErrorCode	ERROR_2015	= new Z7ErrorCode(2015);
	public static final Z7ErrorCode	ERROR_2016	= new Z7ErrorCode(2016);
	public static final Z7ErrorCode	ERROR_2017	= new Z7ErrorCode(2017);
	public static final Z7ErrorCode	ERROR_2099	= new Z7ErrorCode(2099);
	public static final Z7ErrorCode	ERROR_2100	= new Z7ErrorCode(2100);
	public static final Z7ErrorCode	ERROR_2101	= new Z7ErrorCode(2101);
	public static final Z7ErrorCode	ERROR_2102	= new Z7ErrorCode(2102);
	public static final Z7ErrorCode	ERROR_2103	= new Z7ErrorCode(2103);
	public static final Z7ErrorCode	ERROR_2105	= new Z7ErrorCode(2105);
	public static final Z7ErrorCode	ERROR_2106	= new Z7ErrorCode(2106);
	public static final Z7ErrorCode	ERROR_2107	= new Z7ErrorCode(2107);
	public static final Z7ErrorCode	ERROR_2108	= new Z7ErrorCode(2108);
	public static final Z7ErrorCode	ERROR_2109	= new Z7ErrorCode(2109);
	public static final Z7ErrorCode	ERROR_2110	= new Z7ErrorCode(2110);
	public static final Z7ErrorCode	ERROR_2111	= new Z7ErrorCode(2111);
	public static final Z7ErrorCode	ERROR_2112	= new Z7ErrorCode(2112);
	public static final Z7ErrorCode	ERROR_2113	= new Z7ErrorCode(2113);
	public static final Z7ErrorCode	ERROR_2114	= new Z7ErrorCode(2114);
	public static final Z7ErrorCode	ERROR_2115	= new Z7ErrorCode(2115);
	public static final Z7ErrorCode	ERROR_2199	= new Z7ErrorCode(2199);
	public static final Z7ErrorCode	ERROR_2200	= new Z7ErrorCode(2200);
	public static final Z7ErrorCode	ERROR_2221	= new Z7ErrorCode(2221);
	public static final Z7ErrorCode	ERROR_2240	= new Z7ErrorCode(2240);
	public static final Z7ErrorCode	ERROR_2241	= new Z7ErrorCode(2241);
	public static final Z7ErrorCode	ERROR_2242	= new Z7ErrorCode(2242);
	public static final Z7ErrorCode	ERROR_2243	= new Z7ErrorCode(2243);
	public static final Z7ErrorCode	ERROR_2261	= new Z7ErrorCode(2261);
	public static final Z7ErrorCode	ERROR_2320	= new Z7ErrorCode(2320);
	public static final Z7ErrorCode	ERROR_2321	= new Z7ErrorCode(2321);
	public static final Z7ErrorCode	ERROR_2322	= new Z7ErrorCode(2322);
	public static final Z7ErrorCode	ERROR_2323	= new Z7ErrorCode(2323);
	public static final Z7ErrorCode	ERROR_2361	= new Z7ErrorCode(2361);
	public static final Z7ErrorCode	ERROR_2362	= new Z7ErrorCode(2362);
	public static final Z7ErrorCode	ERROR_2363	= new Z7ErrorCode(2363);
	public static final Z7ErrorCode	ERROR_2364	= new Z7ErrorCode(2364);
	public static final Z7ErrorCode	ERROR_2431	= new Z7ErrorCode(2431);
	public static final Z7ErrorCode	ERROR_2432	= new Z7ErrorCode(2432);
	public static final Z7ErrorCode	ERROR_2433	= new Z7ErrorCode(2433);
	public static final Z7ErrorCode	ERROR_2451	= new Z7ErrorCode(2451);
	public static final Z7ErrorCode	ERROR_2601	= new Z7ErrorCode(2601);
	/**
	 * The spacing before the name differs from the lines around it, but the declaration is the
	 * same as the others. It wraps 2781.
	 */
	public static final Z7ErrorCode ERROR_2781	= new Z7ErrorCode(2781);
	public static final Z7ErrorCode	ERROR_2782	= new Z7ErrorCode(2782);
	public static final Z7ErrorCode ERROR_2801	= new Z7ErrorCode(2801);
	public static final Z7ErrorCode ERROR_2802	= new Z7ErrorCode(2802);
	public static final Z7ErrorCode	ERROR_2803	= new Z7ErrorCode(2803);
	/**
	 * From 3000 upward the constants fall into blocks that start at each thousand, such as 3000 to
	 * 3100, 4001 to 4002 and 6001 to 6020. Gaps sit between the blocks.
	 */
	public static final Z7ErrorCode	ERROR_3000	= new Z7ErrorCode(3000);
	public static final Z7ErrorCode	ERROR_3001	= new Z7ErrorCode(3001);
	public static final Z7ErrorCode	ERROR_3002	= new Z7ErrorCode(3002);
	public static final Z7ErrorCode	ERROR_3003	= new Z7ErrorCode(3003);
	public static final Z7ErrorCode	ERROR_3004	= new Z7ErrorCode(3004);
	public static final Z7ErrorCode	ERROR_3005	= new Z7ErrorCode(3005);
	public static final Z7ErrorCode	ERROR_3006	= new Z7ErrorCode(3006);
	public static final Z7ErrorCode	ERROR_3100	= new Z7ErrorCode(3100);
	public static final Z7ErrorCode	ERROR_4001	= new Z7ErrorCode(4001);
	public static final Z7ErrorCode	ERROR_4002	= new Z7ErrorCode(4002);
	public static final Z7ErrorCode	ERROR_5001	= new Z7ErrorCode(5001);
	public static final Z7ErrorCode	ERROR_5002	= new Z7ErrorCode(5002);
	public static final Z7ErrorCode	ERROR_5003	= new Z7ErrorCode(5003);
	public static final Z7ErrorCode	ERROR_6001	= new Z7ErrorCode(6001);
	public static final Z7ErrorCode	ERROR_6002	= new Z7ErrorCode(6002);
	public static final Z7ErrorCode	ERROR_6003	= new Z7ErrorCode(6003);
	public static final Z7ErrorCode	ERROR_6004	= new Z7ErrorCode(6004);
	public static final Z7ErrorCode	ERROR_6005	= new Z7ErrorCode(6005);
	public static final Z7ErrorCode	ERROR_6006	= new Z7ErrorCode(6006);
	public static final Z7ErrorCode	ERROR_6007	= new Z7ErrorCode(6007);
	public static final Z7ErrorCode	ERROR_6008	= new Z7ErrorCode(6008);
	public static final Z7ErrorCode	ERROR_6009	= new Z7ErrorCode(6009);
	public static final Z7ErrorCode	ERROR_6010	= new Z7ErrorCode(6010);
	public static final Z7ErrorCode	ERROR_6011	= new Z7ErrorCode(6011);
	public static final Z7ErrorCode	ERROR_6012	= new Z7ErrorCode(6012);
	public static final Z7ErrorCode	ERROR_6013	= new Z7ErrorCode(6013);
	public static final Z7ErrorCode	ERROR_6014	= new Z7ErrorCode(6014);
	public static final Z7ErrorCode	ERROR_6015	= new Z7ErrorCode(6015);
	public static final Z7ErrorCode	ERROR_6016	= new Z7ErrorCode(6016);
	public static final Z7ErrorCode	ERROR_6017	= new Z7ErrorCode(6017);
	public static final Z7ErrorCode	ERROR_6018	= new Z7ErrorCode(6018);
	public static final Z7ErrorCode	ERROR_6019	= new Z7ErrorCode(6019);
	public static final Z7ErrorCode	ERROR_6020	= new Z7ErrorCode(6020);
	public static final Z7ErrorCode	ERROR_7001	= new Z7ErrorCode(7001);
	public static final Z7ErrorCode	ERROR_7002	= new Z7ErrorCode(7002);
	public static final Z7ErrorCode	ERROR_7003	= new Z7ErrorCode(7003);
	public static final Z7ErrorCode	ERROR_7004	= new Z7ErrorCode(7004);
	public static final Z7ErrorCode	ERROR_7005	= new Z7ErrorCode(7005);
	public static final Z7ErrorCode	ERROR_8001	= new Z7ErrorCode(8001);
	public static final Z7ErrorCode	ERROR_9001	= new Z7ErrorCode(9001);
	/**
	 * This is the last and largest value, 10001. It is the only five-digit code, so toString
	 * output runs from one character ("0") to five ("10001").
	 */
	public static final Z7ErrorCode	ERROR_10001	= new Z7ErrorCode(10001);

	/**
	 * This field is the object's whole state, and both hashCode and equals read it. It must not
	 * change after construction: a code already stored in a HashMap or HashSet would sit in the
	 * wrong bucket and could no longer be found.
	 */
	int										m_value;

	/**
	 * Package-private, so code outside com.pelvitec.util can only use the constants above. This class
	 * offers no lookup from an int back to its constant; a received number has to be matched
	 * against the values of the constants.
	 */
	Z7ErrorCode(int value)
	{
		// There is no range or uniqueness check. A negative number or one already used by a
		// constant is accepted, and the new instance then equals the existing constant with that
		// number.
		m_value = value;
	}

	/**
	 * Callers that log or send a code get only its digits, with no prefix or name. For example,
	 * ERROR_2099 gives "2099" and ERROR_0 gives "0".
	 */
	public String toString()
	{
		// Integer.toString writes a minus sign for a negative value. It adds no padding, so the
		// strings are not of fixed width.
		return Integer.toString(m_value);
	}

	/**
	 * Using the number itself as the hash gives distinct hashes to distinct numbers. Equal codes
	 * always get the same hash, which keeps this consistent with equals.
	 */
	public int hashCode()
	{
		// For example, ERROR_1024 hashes to 1024. Any instance built with 1024 hashes the same way
		// and lands in the same HashMap bucket.
		return(m_value);
	}

	/**
	 * Two codes are equal exactly when their numbers match, whichever objects they are. This holds
	 * across serialization and for separately constructed instances.
	 */
	public boolean equals(Object obj)
	{
		// instanceof is false for null, so equals(null) returns false without throwing. Unlike the
		// getClass test used in the map classes, instanceof also accepts subclass instances
		// holding the same number.
		return(obj instanceof Z7ErrorCode && ((Z7ErrorCode)obj).m_value == m_value);
	}
}
