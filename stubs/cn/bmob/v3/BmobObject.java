/*
 * Stand-in for the cn.bmob.v3 cloud SDK, which no registry here serves and whose server can't be reached.
 * It is the registration server's stand-in: every query is refused.
 */
package cn.bmob.v3;

/** The base of a table row. */
public class BmobObject {
}
