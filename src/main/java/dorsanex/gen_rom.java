package dorsanex;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Builds the NCO's ROM tables: sine and cosine over a full cycle, the fine table of the
 * multiplier-based algorithm, one eighth of a cycle for the small ROM and the CORDIC rotation
 * angles, as Intel HEX files (one record a word, address = word index) or as MATLAB rows.
 */
public class gen_rom
{
  /** CORDIC gain compensation, 1/1.6467602. */
  static final double cordic_gain = 0.6072529;

  /** Full cycle: 2^apr words of mpr-bit two's complement, sine when snc is 1, else cosine. */
  public static void hex_2pi (int mpr, int apr, int snc, FileWriter pout) throws IOException
  {
    pout.write(to_hex(table_2pi(mpr, apr, snc, 0), mpr));
  }

  /** Fine table of the multiplier-based algorithm: 2^aprf words for the angles 2*pi*k/2^(aprc+aprf). */
  public static String hex_2pi_fine (int mpr, int aprc, int aprf, int snc)
  {
    return to_hex(table_2pi(mpr, aprf, snc, aprc), mpr);
  }

  /** Small ROM: 2^(apr-3) words of mpr-1 bits over one eighth of a cycle. */
  public static String hex_piby4 (int mpr, int apr, int snc)
  {
    return to_hex(table_piby4(mpr, apr, snc), mpr-1);
  }

  /** CORDIC rotation angles atan(2^-i), i = 0 .. mpr-1, with 2^(apr+1) steps to the cycle. */
  public static String hex_cordic (int mpr, int apr)
  {
    return to_hex(table_cordic(mpr, apr), apr);
  }

  /** CORDIC start value: the full scale less the rounding growth, times the gain correction. */
  public static long x0_cordic (int mpr)
  {
    return (long) Math.floor((Math.pow(2, mpr-1) - ((double) mpr)/2) * cordic_gain);
  }

  public static String matlab_piby4 (int mpr, int apr, int snc)
  {
    return to_matlab(table_piby4(mpr, apr, snc));
  }

  public static String matlab_2pi (int mpr, int apr, int snc)
  {
    return to_matlab(table_2pi(mpr, apr, snc, 0));
  }

  public static String matlab_cordic (int mpr, int apr)
  {
    return to_matlab(table_cordic(mpr, apr));
  }

  /** 2^apr words over 1/2^extra of a cycle, amplitude 2^(mpr-1)-1. */
  private static long[] table_2pi (int mpr, int apr, int snc, int extra)
  {
    long[] t = new long[1 << apr];
    double full = Math.pow(2, mpr-1) - 1;
    for (int k = 0; k < t.length; k++)
    {
      double a = 2*Math.PI*k / Math.pow(2, apr+extra);
      t[k] = Math.round(full * (snc == 1 ? Math.sin(a) : Math.cos(a)));
    }
    return t;
  }

  /** Samples sit at the middle of each step, (k+0.5)*(pi/4)/2^(apr-3), so the octants mirror exactly. */
  private static long[] table_piby4 (int mpr, int apr, int snc)
  {
    long[] t = new long[1 << (apr-3)];
    double full = Math.pow(2, mpr-1) - 1;
    for (int k = 0; k < t.length; k++)
    {
      double a = (k+0.5) * (Math.PI/4) / t.length;
      t[k] = Math.round(full * (snc == 1 ? Math.sin(a) : Math.cos(a)));
    }
    return t;
  }

  private static long[] table_cordic (int mpr, int apr)
  {
    long[] t = new long[mpr];
    for (int i = 0; i < mpr; i++)
      t[i] = (long) Math.floor(Math.pow(2, apr+1) * Math.atan(1.0/Math.pow(2, i)) / (2*Math.PI));
    return t;
  }

  private static String to_matlab (long[] t)
  {
    StringBuilder s = new StringBuilder();
    for (long v : t) s.append(v).append("\n");
    return s.toString();
  }

  /**
   * One data record a word, its bytes the word's two's complement in width bits, high byte first.
   * Words past 65535 are addressed through extended linear address records.
   */
  private static String to_hex (long[] t, int width)
  {
    StringBuilder s = new StringBuilder();
    int nbytes = (width+7)/8;
    for (int k = 0; k < t.length; k++)
    {
      if (k > 0 && (k & 0xFFFF) == 0) s.append(record(4, 0, k >>> 16, 2));
      s.append(record(0, k & 0xFFFF, t[k] & ((1L << width) - 1), nbytes));
    }
    s.append(":00000001FF\n");
    return s.toString();
  }

  private static String record (int type, int address, long data, int nbytes)
  {
    int sum = nbytes + (address >> 8) + (address & 0xFF) + type;
    String s = String.format(":%02X%04X%02X", nbytes, address, type);
    for (int b = nbytes-1; b >= 0; b--)
    {
      int v = (int) ((data >>> (8*b)) & 0xFF);
      sum += v;
      s += String.format("%02X", v);
    }
    return s + String.format("%02X\n", (-sum) & 0xFF);
  }
}
