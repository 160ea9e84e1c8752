/*
 * Checks an eight- to ten-digit code against its mod-11 check digit. The code is left-padded to
 * ten digits, and the first nine digits are weighted 10 down to 2 and summed. The last digit must
 * equal the remainder, or 11 minus it when the remainder is 2 or more.
 */
package ir.rensazo.gymShowCoach.Utils;

public class CodeMelli {

    /**
     * A null argument throws NullPointerException at the length call.
     */
    public static Boolean checkCodeMelli(String code)
    {
        int L=code.length();

        if(code.equals("0123456789")||
                code.equals("1111111111")||
                code.equals("2222222222")||
                code.equals("3333333333")||
                code.equals("4444444444")||
                code.equals("5555555555")||
                code.equals("6666666666")||
                code.equals("7777777777")||
                code.equals("8888888888")||
                code.equals("9999999999")||
                code.equals("0000000000"))
            return false;

        // Non-digit text and inputs longer than ten digits are rejected before parseLong is
        // called.
        if(L<8||L>10||!code.matches("\\p{Nd}+")||Long.parseLong(code)==0)
            return false;

        long cnt =0;

        // pad with zeros and keep the last ten digits
        code="0000"+code;
        L+=4;
        code=code.substring(L-10);

        // Digits four to six of the padded code must not all be zero.
        if(Long.parseLong(code.substring(3,6)) ==0)
            return false;
        long d=Long.parseLong(code.substring(9,10));
        for(int i=0;i<9;i++)
            cnt += (Long.parseLong(code.substring(i,i+1))*(10-i));
        // Example: 12345679 pads to 0012345679, and its weighted sum is 112. Since 112 % 11 = 2,
        // the check digit must be 11 - 2 = 9, so the method returns true.
        long z=cnt%11;
        if(z<2)
        {
            if(d==z)
                return true;
            else
                return false;
        }
        else if(z>=2)
        {
            z=11-z;
            if(d==z)
                return true;
            else
                return false;
        }
        return false;
    }
}
