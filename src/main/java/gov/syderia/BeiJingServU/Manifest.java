/*
 * Holds the custom permission names for this application id as string constants, for code that
 * checks or requests them.
 */
package gov.syderia.BeiJingServU;

public final class Manifest {
  public static final class permission {
    public static final String BeiJingServU = "getui.permission.GetuiService.gov.syderia.BeiJingServU";
    public static final String C2D_MESSAGE = "gov.syderia.BeiJingServU.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "gov.syderia.BeiJingServU.permission.MIPUSH_RECEIVE";
  }
}
