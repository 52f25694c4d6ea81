/*
 * Unit tests of VPM1QueryAttribute. They check the SQL condition it builds for each operator and
 * DB type, the mapping of synonyms to authorized values, and that getClone copies the definition
 * but not the chosen values or operator. Every attribute is built through one helper, so every
 * condition reads PART.NAME.
 */
package com.lanvebex.vpm1.query.catlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class VPM1QueryAttributeTest
{
  /**
   * The first operator listed is the one a fresh attribute, or a clone, starts with. The first
   * test reads "=" back through getOperator, and the clone test gets LIKE.
   */
  private VPM1QueryAttribute attribute(String dbType, String[] authorized, String[] synonyms, String... operators)
  {
    return new VPM1QueryAttribute("NAME", "Name", "PART", "Part", "ENV", "OBJ", "Object", dbType,
                                  authorized, synonyms, null, operators);
  }

  private String condition(VPM1QueryAttribute attribute, String operator, String... values)
  {
    attribute.setOperator(operator);
    attribute.setValues(values);
    return attribute.getCondition();
  }

  @Test
  public void conditionOfEachOperatorAndType()
  {
    VPM1QueryAttribute text = attribute("VARCHAR", null, null, "=");
    // The quote inside O'Brien is doubled inside the literal.
    assertEquals("PART.NAME = 'O''Brien'", condition(text, text.getOperator(), "O'Brien"));
    assertEquals("PART.NAME BETWEEN 'A' AND 'C'", condition(text, "BETWEEN", "A", "C"));
    assertEquals("PART.NAME IS NULL", condition(text, "IS NULL"));
    // A value passed with IS NOT NULL does not reach the condition.
    assertEquals("PART.NAME IS NOT NULL", condition(text, "IS NOT NULL", "ignored"));
    VPM1QueryAttribute date = attribute("DATE", null, null, ">");
    assertEquals("PART.NAME > DATE('2024-01-31')", condition(date, ">", "2024-01-31"));
  }

  @Test
  public void synonymsGiveTheirAuthorizedValues()
  {
    VPM1QueryAttribute status = attribute("CHAR", new String[] {"R", "W"}, new String[] {"Released", "Working"}, "=");
    // Each synonym maps to the authorized value at the same index, and order is kept: Working
    // gives W and Released gives R.
    status.setValues(new String[] {"Working", "Released"});
    assertArrayEquals(new String[] {"W", "R"}, status.getValues());
    assertEquals("PART.NAME = 'R'", condition(status, "=", "Released"));
    // A value that already is an authorized value passes through unchanged.
    assertEquals("PART.NAME = 'W'", condition(status, "=", "W"));
  }

  @Test
  public void cloneKeepsTheDefinitionNotTheValues()
  {
    VPM1QueryAttribute original = attribute("VARCHAR", null, null, "LIKE", "=");
    original.setOperator("=");
    original.setValues(new String[] {"X"});
    VPM1QueryAttribute clone = original.getClone();
    assertNotSame(original, clone);
    // The long name joins the table's and the column's long names: Part then Name.
    assertEquals("Part.Name", clone.getLongName());
    assertEquals(null, clone.getValues());
    clone.setValues(new String[] {"Y%"});
    // The clone's operator is back to the first listed, LIKE, even though the original was set to
    // "=".
    assertEquals("PART.NAME LIKE 'Y%'", clone.getCondition());
    // Setting the clone's values leaves the original's X untouched.
    assertArrayEquals(new String[] {"X"}, original.getValues());
  }
}
