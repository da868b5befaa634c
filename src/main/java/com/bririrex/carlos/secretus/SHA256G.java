/*
 * Computes 256-bit digests with a 64-round block compression over 32-bit words held in longs, and
 * converts between hex text, chars and bytes. Each hashing entry point follows one path: it cuts
 * the input into 64-byte blocks, loads each block into w[0..15] as big-endian words, and calls
 * sha_256 once per block to update the eight-word chain H. It then builds a final padded block,
 * with a 0x80 marker byte after the data and the bit length in w[15], and renders or returns H.
 * Only the first compression starts from a caller-chosen chain, either the static H0 table or a
 * key packed into H_0; every later one updates H in place. The converters produce the formats the
 * keyed methods read: HashStrToByte gives the 64 nibble bytes SHA256MsnHxHex takes, and
 * HashStrToByte2 gives the 32 packed bytes SHA256MsnHxHex2 and SHA256MsnHxHex3 take.
 */
package com.bririrex.carlos.secretus;

public class SHA256G 
{
    /**
     * Sixty-four 32-bit constants, one per round: sha_256 adds K[t] into T1 in round t, so the
     * table must keep exactly 64 entries in this order.
     */
    static private long[] K = { 
            0x428a2f98L, 0x71374491L, 0xb5c0fbcfL, 0xe9b5dba5L, 0x3956c25bL, 0x59f111f1L, 
            0x923f82a4L, 0xab1c5ed5L, 0xd807aa98L, 0x12835b01L, 0x243185beL, 0x550c7dc3L, 
            0x72be5d74L, 0x80deb1feL, 0x9bdc06a7L, 0xc19bf174L, 0xe49b69c1L, 0xefbe4786L,
            0x0fc19dc6L, 0x240ca1ccL, 0x2de92c6fL, 0x4a7484aaL, 0x5cb0a9dcL, 0x76f988daL, 
            0x983e5152L, 0xa831c66dL, 0xb00327c8L, 0xbf597fc7L, 0xc6e00bf3L, 0xd5a79147L, 
            0x06ca6351L, 0x14292967L, 0x27b70a85L, 0x2e1b2138L, 0x4d2c6dfcL, 0x53380d13L, 
            0x650a7354L, 0x766a0abbL, 0x81c2c92eL, 0x92722c85L, 0xa2bfe8a1L, 0xa81a664bL, 
            0xc24b8b70L, 0xc76c51a3L, 0xd192e819L, 0xd6990624L, 0xf40e3585L, 0x106aa070L,
            0x19a4c116L, 0x1e376c08L, 0x2748774cL, 0x34b0bcb5L, 0x391c0cb3L, 0x4ed8aa4aL, 
            0x5b9cca4fL, 0x682e6ff3L, 0x748f82eeL, 0x78a5636fL, 0x84c87814L, 0x8cc70208L, 
            0x90befffaL, 0xa4506cebL, 0xbef9a3f7L, 0xc67178f2L 
            };
    /**
     * Default starting chain of eight 32-bit words, used for the first block by SHA256bytes and
     * SHA256STR and rendered as hex by H0String(); the keyed methods build their own H_0 and never
     * read this table.
     */
    static private long[] H0 = {
            0x6a09e667L, 0xbb67ae85L, 0x3c6ef372L, 0xa54ff53aL, 0x510e527fL, 0x9b05688cL, 0x1f83d9abL, 0x5be0cd19L
            };
            
    /**
     * Compresses one 64-byte block: it expands w[0..15] into w[16..63] in place, runs 64 rounds
     * from the chain passed as H0 (the parameter hides the static field), and writes H0 plus the
     * final working variables into H. Round 0 is unrolled before the loop and round 63 after it,
     * so the loop covers t=1..62. Only the low 32 bits of any input word affect the result, since
     * every sum passes through setRange and the other helpers work bit by bit. Always returns 0.
     */
    static public int sha_256(final long[] w,final long[] H0,long[] H)
            {
            int t;
            // Each new schedule word mixes four earlier ones, so w must have 64 slots and w[0..15]
            // must already hold the block; the shown callers reuse one array and refill only the
            // first 16 words, relying on this line to overwrite the rest.
            for(t=16;t<64;t++) w[t]=setRange((S1(w[t-2])+w[t-7]+S0(w[t-15])+w[t-16]));
            // Round 0 reads the chain words straight from H0 instead of first copying them into
            // a..h; T1 feeds the new e and, with T2, the new a.
            long T1=setRange(H0[7]+S3(H0[4])+CH(H0[4],H0[5],H0[6])+K[0]+w[0]);
            long T2=setRange(S2(H0[0])+MAJ(H0[0],H0[1],H0[2]));
            // Working variables after round 0: each takes the chain word one slot before it,
            // except e0, which gets d plus T1, and a0, which gets T1 plus T2.
            long h0=H0[6];
            long g0=H0[5];
            long f0=H0[4];
            long e0=setRange(H0[3]+T1);
            long d0=H0[2];
            long c0=H0[1];
            long b0=H0[0];
            long a0=setRange(T1+T2);
            // The bound stops at 62 so that round 63 can be merged with the final addition below
            // instead of shifting the variables once more.
            for(t=1;t<63;t++)
                {
                // T1 uses e, f, g and h with this round's constant and schedule word; T2 uses only
                // a, b and c.
                T1=setRange(h0+S3(e0)+CH(e0,f0,g0)+K[t]+w[t]);
                T2=setRange(S2(a0)+MAJ(a0,b0,c0));
                // The shift runs from h0 down to a0 so each variable is read before it is
                // overwritten; running it upward would copy a single value down the whole chain.
                h0=g0;
                g0=f0;
                f0=e0;
                e0=setRange(d0+T1);
                d0=c0;
                c0=b0;
                b0=a0;
                a0=setRange(T1+T2);
                }
            // Round 63 keeps only T1: the post-round a is T1+T2 and the post-round e is d0+T1, so
            // both are added directly into H[0] and H[4], while H[1..3] and H[5..7] take the
            // pre-round a0..c0 and e0..g0, which are the post-round b..d and f..h.
            T1=setRange(h0+S3(e0)+CH(e0,f0,g0)+K[63]+w[63]);
            // Each H[i] reads only H0[i], and reads it before H[i] is written, so callers may pass
            // one array as both H0 and H to update the chain in place, as every block after the
            // first does.
            H[0]=setRange(T1+setRange(S2(a0)+MAJ(a0,b0,c0))+H0[0]);
            H[1]=setRange(a0+H0[1]);
            H[2]=setRange(b0+H0[2]);
            H[3]=setRange(c0+H0[3]);
            H[4]=setRange(T1+d0+H0[4]);
            H[5]=setRange(e0+H0[5]);
            H[6]=setRange(f0+H0[6]);
            H[7]=setRange(g0+H0[7]);
            return 0;
            }
            
   /**
    * Keeps the low 32 bits so a long can stand in for an unsigned 32-bit word; e.g. 0x100000005
    * becomes 5 and -1 becomes 0xFFFFFFFF.
    */
   static public long setRange(final long a) { return a&0xFFFFFFFFL; }
            
   /**
    * Logical right shift of the low 32 bits; masking first keeps bits above bit 31, and the sign
    * of a negative long, out of the result, e.g. SHR(-1, 4) gives 0x0FFFFFFF.
    */
   static public long SHR(final long A, final long n)
            {
            return ((A&0xFFFFFFFFL)>>n);
            }
            
   /**
    * Bitwise choose: where a has a 1 the result takes b's bit, elsewhere c's; the same as
    * (a&b)|(~a&c) with one fewer operation. E.g. a=0xF0, b=0xAA, c=0x55: b^c=0xFF, masked by a
    * gives 0xF0, and c^0xF0 gives 0xA5.
    */
   static public long CH(final long a, final long b, final long c)
            {
            return c^((b^c)&a);
            }  
            
   /**
    * Bitwise majority: a result bit is 1 when at least two of a, b and c have it; e.g. a=0b1100,
    * b=0b1010, c=0b0110 give (0b0010)|(0b1110&0b1100) = 0b1110.
    */
   static public long MAJ(final long a, final long b, final long c)
            {
            return (b&c)|((b|c)&a);
            }

   /**
    * Rotates the low 32 bits right by r: the r bits that SHR drops are moved to the top by
    * A<<(32-r) and trimmed by setRange. Every caller passes a count between 2 and 25; e.g. ROTR(1,
    * 1) would give 0x80000000.
    */
   static public long ROTR(final long A, final int r)
            {
            return setRange(A<<(32-r))|SHR(A,r);
            }
  
   /**
    * Schedule mixer applied to w[t-15]: rotations by 7 and 18 XORed with a shift by 3, which,
    * unlike a rotation, drops the low bits instead of wrapping them.
    */
   static public long S0(long a)
            {
            return SHR(a,3)^(ROTR(a,7)^ROTR(a,18));
            }
    
   /**
    * Schedule mixer applied to w[t-2], built like S0 but with rotations by 17 and 19 and a shift
    * by 10.
    */
   static public long S1(long a)
            {
            return SHR(a,10)^(ROTR(a,17)^ROTR(a,19));
            }
    
   /**
    * Round mixer applied to a when forming T2: rotations by 2, 13 and 22 with no plain shift, so
    * no bit is lost.
    */
   static public long S2(long a)
            {
            return ROTR(a,22)^(ROTR(a,2)^ROTR(a,13));
            }
    
   /**
    * Round mixer applied to e when forming T1: rotations by 6, 11 and 25.
    */
   static public long S3(long a)
            {
            return ROTR(a,25)^(ROTR(a,6)^ROTR(a,11));
            }

   /**
    * Maps each lowercase hex digit to its value 0..15, one output byte per input char, so a
    * 64-char hex key becomes the 64 nibble bytes SHA256MsnHxHex takes. A char outside '0'-'9' and
    * 'a'-'f', uppercase included, matches no case and leaves its byte at the array default 0; e.g.
    * "1F" gives {1, 0}.
    */
   static public byte[] HashStrToByte(final String str) 
            {
            int i;
            byte[] arr=new byte[str.length()];
            char buffer_char[]=new char[str.length()];
      
            buffer_char=str.toCharArray();
            for(i=0;i<str.length();++i)
                {                
                switch(buffer_char[i])
                    {
                    case '0': arr[i]=0; break; 
                    case '1': arr[i]=1; break;
                    case '2': arr[i]=2; break;
                    case '3': arr[i]=3; break; 
                    case '4': arr[i]=4; break;
                    case '5': arr[i]=5; break;
                    case '6': arr[i]=6; break; 
                    case '7': arr[i]=7; break;
                    case '8': arr[i]=8; break;
                    case '9': arr[i]=9; break;
                    case 'a': arr[i]=10; break; 
                    case 'b': arr[i]=11; break;
                    case 'c': arr[i]=12; break;
                    case 'd': arr[i]=13; break;  
                    case 'e': arr[i]=14; break;
                    case 'f': arr[i]=15; break;
                    }                
                }
            return arr;
    
            }
    /**
     * Decodes lowercase hex into packed bytes: each char first becomes its nibble as in
     * HashStrToByte, then each pair is joined high nibble first. The output has length/2 bytes, so
     * an odd trailing char is dropped; e.g. "a5f" gives one byte, 0xA5, which Java holds as -91.
     */
    static public byte[] HashStrToByte2(final String str) 
            {
            int i;
            byte[] arr=new byte[str.length()];
            byte[] arr2=new byte[str.length()/2];
            char buffer_char[]=new char[str.length()];
      
            buffer_char=str.toCharArray();
            for(i=0;i<str.length();++i)
                {                
                switch(buffer_char[i])
                    {
                    case '0': arr[i]=0; break; 
                    case '1': arr[i]=1; break;
                    case '2': arr[i]=2; break;
                    case '3': arr[i]=3; break; 
                    case '4': arr[i]=4; break;
                    case '5': arr[i]=5; break;
                    case '6': arr[i]=6; break; 
                    case '7': arr[i]=7; break;
                    case '8': arr[i]=8; break;
                    case '9': arr[i]=9; break;
                    case 'a': arr[i]=10; break; 
                    case 'b': arr[i]=11; break;
                    case 'c': arr[i]=12; break;
                    case 'd': arr[i]=13; break;  
                    case 'e': arr[i]=14; break;
                    case 'f': arr[i]=15; break;
                    }                
                }
            // Joins nibble 2i (high) with nibble 2i+1 (low); with valid digits the value is at
            // most 0xFF, so the mask and cast only turn 0x80..0xFF into negative bytes. The loop
            // direction does not matter because arr and arr2 are separate arrays.
            for(i=str.length()/2-1;i>=0;--i) arr2[i]=(byte)((arr[(i*2)+1]+arr[i*2]*16)&0x000000FF);
            return arr2;
    
            }
    /**
     * Keeps only the low 8 bits of each char, one byte per char, so a char above 0xFF loses its
     * high byte; e.g. 'A' gives 0x41, and so does the char 0x0141.
     */
    static public byte[] StrToByte(final String str) 
            {
            int i;
            byte[] arr=new byte[str.length()];
            char buffer_char[]=new char[str.length()];
      
            buffer_char=str.toCharArray();
            for(i=0;i<str.length();++i)                
                arr[i]=(byte)(buffer_char[i]&0x000000FF);
            return arr;
            }
            
   /**
    * Each byte becomes the char with the same unsigned value 0..255; the mask stops a negative
    * byte such as -1 from widening to char 0xFFFF, so the result reads back through StrToByte to
    * the same bytes.
    */
   static public String HashByteToStr(final byte[] arr) 
            {
            int i;
            char buffer_char[]=new char[arr.length];
            for(i=0;i<arr.length;++i) buffer_char[i]=(char)(arr[i]&0x000000FF);
            return String.valueOf(buffer_char);
            }
    
   /**
    * Renders each byte as two lowercase hex chars, high nibble first, giving a string twice the
    * array length; HashStrToByte2 reads such a string back to the same bytes.
    */
   static public String ByteToStrHex(final byte[] arr) 
            {
            int i;
            char buffer_char[]=new char[arr.length*2];
            char[] hexa={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
            for(i=0;i<arr.length;++i) 
                {
                // The byte widens to int with sign extension, but masking with 0xF0 before
                // dividing by 16 keeps the index in 0..15; e.g. byte -91 (0xA5) gives 0xA0/16 =
                // 10, 'a', and then 5, '5'.
                buffer_char[i*2+0]=  hexa[(arr[i]&0x00F0)/16];
                buffer_char[i*2+1]=  hexa[(arr[i]&0x000F)];
                }
            return String.valueOf(buffer_char);
            }
            
   /**
    * Hashes a byte array from the static H0 chain and returns the eight result words as 64
    * lowercase hex chars, or null for an empty array; a null array throws NullPointerException at
    * the length check.
    */
   static public String SHA256bytes(final byte[] str_msg)
            {    
            int j,i,z2,perm;
            long[] w=new long[64];
            long[] H=new long[8];
            char[] res=new char[64];

            if(str_msg.length>0)
                {
                w[0]=0;      //inicializo bloque de mensaje con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0x00;
                w[15]=0x08;

                H[0]=0; //inicializo H
                H[1]=0;
                H[2]=0;
                H[3]=0;
                H[4]=0;
                H[5]=0;
                H[6]=0;
                H[7]=0;
                perm=1;
                // Runs once per complete 64-byte block; the bound leaves out the remainder, e.g.
                // for 130 bytes j takes 0 and 64 and stops at 128, leaving 2 bytes for the final
                // block.
                for(j=0;j<str_msg.length-str_msg.length%64;j=j+64)
                    {
                    // Each word packs four bytes big-endian with the first byte in the top 8 bits;
                    // &0xFF turns a negative byte such as -1 into 255 before it is scaled into
                    // place.
                    w[0]=(str_msg[j]&0xFF)*0x1000000+(str_msg[j+1]&0xFF)*0x10000+(str_msg[j+2]&0xFF)*0x100+ (str_msg[j+3]&0xFF)*0x1; //creo las primeras 16 palabras del mensaje con el el indice j del bloque
                    w[1]=(str_msg[j+4]&0xFF)*0x1000000 +(str_msg[j+5]&0xFF)*0x10000+ (str_msg[j+6]&0xFF)*0x100+ (str_msg[j+7]&0xFF)*0x1;
                    w[2]=(str_msg[j+8]&0xFF)*0x1000000 +(str_msg[j+9]&0xFF)*0x10000+ (str_msg[j+10]&0xFF)*0x100+ (str_msg[j+11]&0xFF)*0x1;
                    w[3]=(str_msg[j+12]&0xFF)*0x1000000 +(str_msg[j+13]&0xFF)*0x10000+ (str_msg[j+14]&0xFF)*0x100+ (str_msg[j+15]&0xFF)*0x1;
                    w[4]=(str_msg[j+16]&0xFF)*0x1000000 +(str_msg[j+17]&0xFF)*0x10000+ (str_msg[j+18]&0xFF)*0x100+ (str_msg[j+19]&0xFF)*0x1;
                    w[5]=(str_msg[j+20]&0xFF)*0x1000000 +(str_msg[j+21]&0xFF)*0x10000+ (str_msg[j+22]&0xFF)*0x100+ (str_msg[j+23]&0xFF)*0x1;
                    w[6]=(str_msg[j+24]&0xFF)*0x1000000 +(str_msg[j+25]&0xFF)*0x10000+ (str_msg[j+26]&0xFF)*0x100+ (str_msg[j+27]&0xFF)*0x1;
                    w[7]=(str_msg[j+28]&0xFF)*0x1000000 +(str_msg[j+29]&0xFF)*0x10000+ (str_msg[j+30]&0xFF)*0x100+ (str_msg[j+31]&0xFF)*0x1;
                    w[8]=(str_msg[j+32]&0xFF)*0x1000000 +(str_msg[j+33]&0xFF)*0x10000+ (str_msg[j+34]&0xFF)*0x100+ (str_msg[j+35]&0xFF)*0x1;
                    w[9]=(str_msg[j+36]&0xFF)*0x1000000 +(str_msg[j+37]&0xFF)*0x10000+ (str_msg[j+38]&0xFF)*0x100+ (str_msg[j+39]&0xFF)*0x1;
                    w[10]=(str_msg[j+40]&0xFF)*0x1000000 +(str_msg[j+41]&0xFF)*0x10000+ (str_msg[j+42]&0xFF)*0x100+ (str_msg[j+43]&0xFF)*0x1;
                    w[11]=(str_msg[j+44]&0xFF)*0x1000000 +(str_msg[j+45]&0xFF)*0x10000+ (str_msg[j+46]&0xFF)*0x100+ (str_msg[j+47]&0xFF)*0x1;
                    w[12]=(str_msg[j+48]&0xFF)*0x1000000 +(str_msg[j+49]&0xFF)*0x10000+ (str_msg[j+50]&0xFF)*0x100+ (str_msg[j+51]&0xFF)*0x1;
                    w[13]=(str_msg[j+52]&0xFF)*0x1000000 +(str_msg[j+53]&0xFF)*0x10000+ (str_msg[j+54]&0xFF)*0x100+ (str_msg[j+55]&0xFF)*0x1;
                    w[14]=(str_msg[j+56]&0xFF)*0x1000000 +(str_msg[j+57]&0xFF)*0x10000+ (str_msg[j+58]&0xFF)*0x100+ (str_msg[j+59]&0xFF)*0x1;
                    w[15]=(str_msg[j+60]&0xFF)*0x1000000 +(str_msg[j+61]&0xFF)*0x10000+ (str_msg[j+62]&0xFF)*0x100+ (str_msg[j+63]&0xFF)*0x1;
                    // perm is 1 until the first compression, so only the first block starts from
                    // H0; each later call chains from the H just written.
                    if(perm==1)
                        {
                        sha_256(w, H0, H);  //sha del primer bloque
                        perm=0;
                        }
                    else
                        {
                        sha_256(w, H, H); 
                        }
                    }

                // Clearing all 16 words matters: w still holds the last full block, and any word
                // the tail bytes do not reach must read as zero padding.
                w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0;
                w[15]=0;

                // z2 is the word being filled; j carries on from the end of the full blocks, and
                // since that end is a multiple of 64, j%4 is the byte position inside the word.
                z2=0;
                for(;j<str_msg.length;j++)      //relleno en el largo del mensaje de cada palabra
                    {
                    // Position 0 assigns rather than adds, so the word starts fresh; position 3
                    // completes the word and moves z2 on.
                    switch(j%4)
                        {
                        case 0: w[z2]=(str_msg[j]&0xFF)*0x1000000;
                                break;
                        case 1: w[z2]=w[z2]+ (str_msg[j]&0xFF)*0x10000;
                                break;
                        case 2: w[z2]=w[z2]+ (str_msg[j]&0xFF)*0x100;
                                break;
                        case 3: w[z2]=w[z2]+ (str_msg[j]&0xFF)*0x1;
                                z2++;
                                break;
                        }
                    }
        
                // (j-1)%4 is the position of the last message byte, and the marker goes in the
                // byte after it; e.g. with 130 bytes the last index is 129, position 1, so
                // 0x00008000 is added to w[0]. Position 3 means the word was full and z2 already
                // moved on, so the next, still zero, word is set. When the length is a multiple of
                // 64 no tail byte is read, j-1 is at position 3 and w[0] takes the marker.
                switch((j-1)%4)
                    {
                    case 0: w[z2]=w[z2]+0x00800000; //Agrego el byte de informacion
                            break;
                    case 1: w[z2]=w[z2]+0x00008000;
                            break;
                    case 2: w[z2]=w[z2]+0x00000080;
                            break;
                    case 3: w[z2]=0x80000000;  
                            break;
                    }         
                
                // With fewer than 56 tail bytes the marker lands in byte 55 or earlier, so w[14]
                // and w[15] are free for the bit count and one last block suffices; e.g. 130 bytes
                // give w[15]=1040 and a compression chained from H, since the full blocks cleared
                // perm.
                if(str_msg.length%64<56)
                    {
                    w[14]=0;  //agrego el largo en bits del mensaje
                    w[15]=str_msg.length*8;
                    // perm is still 1 only when the input is shorter than 64 bytes, so this single
                    // block then starts from H0.
                    if(perm==1) sha_256(w, H0, H);
                    else sha_256(w, H, H); 
                    }
                else
                    {
                    // With 56 to 63 tail bytes the data or marker may reach w[14] or w[15], so
                    // this block is compressed without a length and a further block carrying only
                    // the bit count follows; e.g. 60 bytes fill w[0..14], the marker sets w[15],
                    // and the second block has w[15]=480.
                    if(perm==1)sha_256(w, H0, H);
                    else sha_256(w, H, H); 

                    w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                    w[1]=0;
                    w[2]=0;
                    w[3]=0;
                    w[4]=0;
                    w[5]=0;
                    w[6]=0;
                    w[7]=0;
                    w[8]=0;
                    w[9]=0;
                    w[10]=0;
                    w[11]=0;
                    w[12]=0;
                    w[13]=0;
                    w[14]=0;
                    w[15]=str_msg.length*8;
                    // This extra block chains from H, since the block just compressed has already
                    // produced it.
                    sha_256(w, H, H);
                    }

                // Splits each 32-bit H[i] into eight 4-bit digits, most significant first; H[i] is
                // non-negative after setRange, so dividing by a power of 16 acts as a right shift.
                // E.g. H[0]=0x1234ABCD fills res[0..7] with 1, 2, 3, 4, 10, 11, 12, 13.
                for(i=0;i<8;i++)
                    {
                    res[i*8+0]=(char)(H[i]/0x10000000&0x0000000F);
                    res[i*8+1]=(char)(H[i]/0x01000000&0x0000000F);
                    res[i*8+2]=(char)(H[i]/0x00100000&0x0000000F);
                    res[i*8+3]=(char)(H[i]/0x00010000&0x0000000F);
                    res[i*8+4]=(char)(H[i]/0x00001000&0x0000000F);
                    res[i*8+5]=(char)(H[i]/0x00000100&0x0000000F);
                    res[i*8+6]=(char)(H[i]/0x00000010&0x0000000F);
                    res[i*8+7]=(char)(H[i]/0x00000001&0x0000000F);
                    }
                char[] hexa={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
                // Replaces each digit value 0..15 held in res with its lowercase hex char, so
                // 10..13 from the example above become "abcd" and the same array holds the 64-char
                // result.
                for(i=0;i<64;i++) res[i]=hexa[res[i]];  

                return String.valueOf(res); 
                }
        else
            {
            return null; 
            }
        }
        
   /**
    * Same hash as SHA256bytes but reading a String with one char per byte: each char contributes
    * only its low 8 bits, so chars up to 0xFF hash as the matching byte and higher chars lose
    * their top byte. Returns null for an empty string; the bit count is the char count times 8.
    */
   static public String SHA256STR(final String str_msg)
            {    
            int j,i,z2,perm;
            long[] w=new long[64];
            long[] H=new long[8];
            char buffer_char[]=new char[str_msg.length()];
            char[] res=new char[64];

            if(str_msg.length()>0)
                {
                w[0]=0;      //inicializo bloque de mensaje con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0x00;
                w[15]=0x08;

                H[0]=0; //inicializo H
                H[1]=0;
                H[2]=0;
                H[3]=0;
                H[4]=0;
                H[5]=0;
                H[6]=0;
                H[7]=0;

                // The char array is read by index in the block and tail loops; its length equals
                // str_msg.length(), which every loop bound uses.
                buffer_char=str_msg.toCharArray();
        
                perm=1;
                // Compresses each full block of 64 chars; e.g. 100 chars run this once, at j=0,
                // and leave 36 chars for the tail.
                for(j=0;j<str_msg.length()-str_msg.length()%64;j=j+64)
                    {
                    // The 0xFF mask keeps each char to one byte before it is scaled into place, so
                    // 'a' (0x61) in the first position contributes 0x61000000.
                    w[0]=(buffer_char[j]&0xFF)*0x1000000+(buffer_char[j+1]&0xFF)*0x10000+(buffer_char[j+2]&0xFF)*0x100+ (buffer_char[j+3]&0xFF)*0x1; //creo las primeras 16 palabras del mensaje con el el indice j del bloque
                    w[1]=(buffer_char[j+4]&0xFF)*0x1000000 +(buffer_char[j+5]&0xFF)*0x10000+ (buffer_char[j+6]&0xFF)*0x100+ (buffer_char[j+7]&0xFF)*0x1;
                    w[2]=(buffer_char[j+8]&0xFF)*0x1000000 +(buffer_char[j+9]&0xFF)*0x10000+ (buffer_char[j+10]&0xFF)*0x100+ (buffer_char[j+11]&0xFF)*0x1;
                    w[3]=(buffer_char[j+12]&0xFF)*0x1000000 +(buffer_char[j+13]&0xFF)*0x10000+ (buffer_char[j+14]&0xFF)*0x100+ (buffer_char[j+15]&0xFF)*0x1;
                    w[4]=(buffer_char[j+16]&0xFF)*0x1000000 +(buffer_char[j+17]&0xFF)*0x10000+ (buffer_char[j+18]&0xFF)*0x100+ (buffer_char[j+19]&0xFF)*0x1;
                    w[5]=(buffer_char[j+20]&0xFF)*0x1000000 +(buffer_char[j+21]&0xFF)*0x10000+ (buffer_char[j+22]&0xFF)*0x100+ (buffer_char[j+23]&0xFF)*0x1;
                    w[6]=(buffer_char[j+24]&0xFF)*0x1000000 +(buffer_char[j+25]&0xFF)*0x10000+ (buffer_char[j+26]&0xFF)*0x100+ (buffer_char[j+27]&0xFF)*0x1;
                    w[7]=(buffer_char[j+28]&0xFF)*0x1000000 +(buffer_char[j+29]&0xFF)*0x10000+ (buffer_char[j+30]&0xFF)*0x100+ (buffer_char[j+31]&0xFF)*0x1;
                    w[8]=(buffer_char[j+32]&0xFF)*0x1000000 +(buffer_char[j+33]&0xFF)*0x10000+ (buffer_char[j+34]&0xFF)*0x100+ (buffer_char[j+35]&0xFF)*0x1;
                    w[9]=(buffer_char[j+36]&0xFF)*0x1000000 +(buffer_char[j+37]&0xFF)*0x10000+ (buffer_char[j+38]&0xFF)*0x100+ (buffer_char[j+39]&0xFF)*0x1;
                    w[10]=(buffer_char[j+40]&0xFF)*0x1000000 +(buffer_char[j+41]&0xFF)*0x10000+ (buffer_char[j+42]&0xFF)*0x100+ (buffer_char[j+43]&0xFF)*0x1;
                    w[11]=(buffer_char[j+44]&0xFF)*0x1000000 +(buffer_char[j+45]&0xFF)*0x10000+ (buffer_char[j+46]&0xFF)*0x100+ (buffer_char[j+47]&0xFF)*0x1;
                    w[12]=(buffer_char[j+48]&0xFF)*0x1000000 +(buffer_char[j+49]&0xFF)*0x10000+ (buffer_char[j+50]&0xFF)*0x100+ (buffer_char[j+51]&0xFF)*0x1;
                    w[13]=(buffer_char[j+52]&0xFF)*0x1000000 +(buffer_char[j+53]&0xFF)*0x10000+ (buffer_char[j+54]&0xFF)*0x100+ (buffer_char[j+55]&0xFF)*0x1;
                    w[14]=(buffer_char[j+56]&0xFF)*0x1000000 +(buffer_char[j+57]&0xFF)*0x10000+ (buffer_char[j+58]&0xFF)*0x100+ (buffer_char[j+59]&0xFF)*0x1;
                    w[15]=(buffer_char[j+60]&0xFF)*0x1000000 +(buffer_char[j+61]&0xFF)*0x10000+ (buffer_char[j+62]&0xFF)*0x100+ (buffer_char[j+63]&0xFF)*0x1;

                    // The first block chains from the static H0; later ones update H in place,
                    // which sha_256 allows because each output slot reads only its own input slot.
                    if(perm==1)
                        {
                        sha_256(w, H0, H);  //sha del primer bloque
                        perm=0;
                        }
                    else
                        {
                        sha_256(w, H, H); 
                        }
                    }

                // The tail must start from zeros, not from the last full block still in w.
                w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0;
                w[15]=0;

                // z2 counts whole words filled; because the tail starts at a multiple of 64, j%4
                // below gives the byte position within w[z2].
                z2=0;
                for(;j<str_msg.length();j++)      //relleno en el largo del mensaje de cada palabra
                    {
        
                    // Assigning at position 0 discards whatever w[z2] held; positions 1 to 3 add
                    // lower bytes, and position 3 also moves to the next word.
                    switch(j%4)
                        {
                        case 0: w[z2]=(buffer_char[j]&0xFF)*0x1000000;
                                break;
                        case 1: w[z2]=w[z2]+ (buffer_char[j]&0xFF)*0x10000;
                                break;
                        case 2: w[z2]=w[z2]+ (buffer_char[j]&0xFF)*0x100;
                                break;
                        case 3: w[z2]=w[z2]+ (buffer_char[j]&0xFF)*0x1;
                                z2++;
                                break;
                        }
                    }
        
                // Puts the marker right after the last char; e.g. "abc" ends at index 2, position
                // 2, so 0x80 is added to w[0], giving 0x61626380.
                switch((j-1)%4)
                    {
                    case 0: w[z2]=w[z2]+0x00800000; //Agrego el byte de informacion
                            break;
                    case 1: w[z2]=w[z2]+0x00008000;
                            break;
                    case 2: w[z2]=w[z2]+0x00000080;
                            break;
                    case 3: w[z2]=0x80000000;  
                            break;
                    }         
            

                // e.g. "abc" has 3 tail chars, fewer than 56, so w[15] becomes 24 and this is the
                // only block, compressed from H0 because perm is still 1.
                if(str_msg.length()%64<56)
                    {
                    w[14]=0;  //agrego el largo en bits del mensaje
                    w[15]=str_msg.length()*8;
           
                    if(perm==1) sha_256(w, H0, H);
                    else sha_256(w, H, H); 
                    }
                else
                    {
                    // 56 to 63 tail chars leave no room for the count: compress this block first,
                    // then a zero block holding only the bit count in w[15].
                    if(perm==1)sha_256(w, H0, H);
                    else sha_256(w, H, H); 

                    w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                    w[1]=0;
                    w[2]=0;
                    w[3]=0;
                    w[4]=0;
                    w[5]=0;
                    w[6]=0;
                    w[7]=0;
                    w[8]=0;
                    w[9]=0;
                    w[10]=0;
                    w[11]=0;
                    w[12]=0;
                    w[13]=0;
                    w[14]=0;
                    w[15]=str_msg.length()*8;
                    sha_256(w, H, H);
                    }

                // Same rendering as SHA256bytes: eight digits per word, most significant first,
                // indexes i*8 to i*8+7.
                for(i=0;i<8;i++)
                    {
                    res[i*8+0]=(char)(H[i]/0x10000000&0x0000000F);
                    res[i*8+1]=(char)(H[i]/0x01000000&0x0000000F);
                    res[i*8+2]=(char)(H[i]/0x00100000&0x0000000F);
                    res[i*8+3]=(char)(H[i]/0x00010000&0x0000000F);
                    res[i*8+4]=(char)(H[i]/0x00001000&0x0000000F);
                    res[i*8+5]=(char)(H[i]/0x00000100&0x0000000F);
                    res[i*8+6]=(char)(H[i]/0x00000010&0x0000000F);
                    res[i*8+7]=(char)(H[i]/0x00000001&0x0000000F);
                    }
                // res[i] guarda el valor de cada 4bits en i, es necesario mapear a su valor hexadecimal 
                char[] hexa={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
                for(i=0;i<64;i++) res[i]=hexa[res[i]];  

                return String.valueOf(res); 
                }
        else
            {
            return null; 
            }
        }
        

   /**
    * Hashes a String like SHA256STR but starts from a key given as lowercase hex text instead of
    * H0. The key's digits become nibble values, are packed into bytes in the same array, and are
    * read as eight big-endian words into H_0. Message chars enter the words without the 0xFF mask
    * SHA256STR applies, so for chars up to 0xFF the words match. Returns null for an empty
    * message.
    */
   static public String SHA256MsnHx(final String str_msg,final String str_key)
            {    
            int j,i,z2,perm; 
            long[] w=new long[64];
            long[] H=new long[8];
            long[] H_0=new long[8];
            char buffer_char[]=new char[str_msg.length()];
            char[] res=new char[64];
            char buffer_key[];

            if(str_msg.length()>0)
                {
                w[0]=0;      //inicializo bloque de mensaje con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0x00;
                w[15]=0x08;

                H[0]=0; //inicializo H
                H[1]=0;
                H[2]=0;
                H[3]=0;
                H[4]=0;
                H[5]=0;
                H[6]=0;
                H[7]=0;
                buffer_char=str_msg.toCharArray();
        
                // Decodes the key in place: each lowercase hex char becomes 0..15, while any other
                // char, uppercase digits included, keeps its char code.
                buffer_key=str_key.toCharArray();
                for(i=0;i<str_key.length();++i)
                    {                
                    switch(buffer_key[i])
                        {
                        case '0': buffer_key[i]=0; break; 
                        case '1': buffer_key[i]=1; break;
                        case '2': buffer_key[i]=2; break;
                        case '3': buffer_key[i]=3; break; 
                        case '4': buffer_key[i]=4; break;
                        case '5': buffer_key[i]=5; break;  
                        case '6': buffer_key[i]=6; break; 
                        case '7': buffer_key[i]=7; break;
                        case '8': buffer_key[i]=8; break; 
                        case '9': buffer_key[i]=9; break;
                        case 'a': buffer_key[i]=10; break; 
                        case 'b': buffer_key[i]=11; break;  
                        case 'c': buffer_key[i]=12; break;
                        case 'd': buffer_key[i]=13; break; 
                        case 'e': buffer_key[i]=14; break;
                        case 'f': buffer_key[i]=15; break;
                        }                
                    }
                // Packs nibble pairs into bytes in the same array; writing index i while reading
                // 2i and 2i+1 works because the reads never fall behind the write, e.g. "1f" at
                // the start becomes 0x1F at index 0. Only the first length/2 entries are packed,
                // yet H_0 then reads entries 0..31, so a key under 32 chars throws
                // ArrayIndexOutOfBoundsException and only a key of at least 64 digits has all 32
                // entries as packed bytes.
                for(i=0;i<str_key.length()/2;++i) buffer_key[i]=(char)(buffer_key[(i*2)+1]+buffer_key[i*2]*16);
                // la clave reemplaza los valores iniciales de H
                H_0[0]=buffer_key[0]*0x1000000+buffer_key[1]*0x10000+buffer_key[2]*0x100+ buffer_key[3]*0x1;
                H_0[1]=buffer_key[4]*0x1000000+buffer_key[5]*0x10000+buffer_key[6]*0x100+ buffer_key[7]*0x1;
                H_0[2]=buffer_key[8]*0x1000000+buffer_key[9]*0x10000+buffer_key[10]*0x100+ buffer_key[11]*0x1; 
                H_0[3]=buffer_key[12]*0x1000000+buffer_key[13]*0x10000+buffer_key[14]*0x100+ buffer_key[15]*0x1;
                H_0[4]=buffer_key[16]*0x1000000+buffer_key[17]*0x10000+buffer_key[18]*0x100+ buffer_key[19]*0x1;
                H_0[5]=buffer_key[20]*0x1000000+buffer_key[21]*0x10000+buffer_key[22]*0x100+ buffer_key[23]*0x1;
                H_0[6]=buffer_key[24]*0x1000000+buffer_key[25]*0x10000+buffer_key[26]*0x100+ buffer_key[27]*0x1;
                H_0[7]=buffer_key[28]*0x1000000+buffer_key[29]*0x10000+buffer_key[30]*0x100+ buffer_key[31]*0x1;               

                // perm picks H_0, the key-derived chain, for the first compression only.
                perm=1;
                // Full blocks are read from raw char codes; e.g. 'A', 'B', 'C', 'D' at the start
                // of a block make w[0] = 0x41424344.
                for(j=0;j<str_msg.length()-str_msg.length()%64;j=j+64)
                    {
                    w[0]=buffer_char[j]*0x1000000+buffer_char[j+1]*0x10000+buffer_char[j+2]*0x100+ buffer_char[j+3]*0x1; //creo las primeras 16 palabras del mensaje con el el indice j del bloque
                    w[1]=buffer_char[j+4]*0x1000000 +buffer_char[j+5]*0x10000+ buffer_char[j+6]*0x100+ buffer_char[j+7]*0x1;
                    w[2]=buffer_char[j+8]*0x1000000 +buffer_char[j+9]*0x10000+ buffer_char[j+10]*0x100+ buffer_char[j+11]*0x1;
                    w[3]=buffer_char[j+12]*0x1000000 +buffer_char[j+13]*0x10000+ buffer_char[j+14]*0x100+ buffer_char[j+15]*0x1;
                    w[4]=buffer_char[j+16]*0x1000000 +buffer_char[j+17]*0x10000+ buffer_char[j+18]*0x100+ buffer_char[j+19]*0x1;
                    w[5]=buffer_char[j+20]*0x1000000 +buffer_char[j+21]*0x10000+ buffer_char[j+22]*0x100+ buffer_char[j+23]*0x1;
                    w[6]=buffer_char[j+24]*0x1000000 +buffer_char[j+25]*0x10000+ buffer_char[j+26]*0x100+ buffer_char[j+27]*0x1;
                    w[7]=buffer_char[j+28]*0x1000000 +buffer_char[j+29]*0x10000+ buffer_char[j+30]*0x100+ buffer_char[j+31]*0x1;
                    w[8]=buffer_char[j+32]*0x1000000 +buffer_char[j+33]*0x10000+ buffer_char[j+34]*0x100+ buffer_char[j+35]*0x1;
                    w[9]=buffer_char[j+36]*0x1000000 +buffer_char[j+37]*0x10000+ buffer_char[j+38]*0x100+ buffer_char[j+39]*0x1;
                    w[10]=buffer_char[j+40]*0x1000000 +buffer_char[j+41]*0x10000+ buffer_char[j+42]*0x100+ buffer_char[j+43]*0x1;
                    w[11]=buffer_char[j+44]*0x1000000 +buffer_char[j+45]*0x10000+ buffer_char[j+46]*0x100+ buffer_char[j+47]*0x1;
                    w[12]=buffer_char[j+48]*0x1000000 +buffer_char[j+49]*0x10000+ buffer_char[j+50]*0x100+ buffer_char[j+51]*0x1;
                    w[13]=buffer_char[j+52]*0x1000000 +buffer_char[j+53]*0x10000+ buffer_char[j+54]*0x100+ buffer_char[j+55]*0x1;
                    w[14]=buffer_char[j+56]*0x1000000 +buffer_char[j+57]*0x10000+ buffer_char[j+58]*0x100+ buffer_char[j+59]*0x1;
                    w[15]=buffer_char[j+60]*0x1000000 +buffer_char[j+61]*0x10000+ buffer_char[j+62]*0x100+ buffer_char[j+63]*0x1;

                    // After this branch H holds the chain, and perm stays 0 for the rest of the
                    // call.
                    if(perm==1)
                        {
                        sha_256(w, H_0, H);  //sha del primer bloque
                        perm=0;
                        }
                    else
                        {
                        sha_256(w, H, H); 
                        }
                    }

                // w still holds the last full block, so the tail needs a zeroed block to pad into.
                w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0;
                w[15]=0;

                z2=0;
                // The tail, fewer than 64 chars, packs four chars per word; j%4 is the byte
                // position because the full blocks ended on a multiple of 64.
                for(;j<str_msg.length();j++)      //relleno en el largo del mensaje de cada palabra
                    {
        
                    switch(j%4)
                        {
                        case 0: w[z2]=buffer_char[j]*0x1000000;
                                break;
                        case 1: w[z2]=w[z2]+ buffer_char[j]*0x10000;
                                break;
                        case 2: w[z2]=w[z2]+ buffer_char[j]*0x100;
                                break;
                        case 3: w[z2]=w[z2]+ buffer_char[j]*0x1;
                                z2++;
                                break;
                        }
                    }
        
                // Marker placement: e.g. 5 chars end at index 4, position 0, so 0x00800000 is
                // added to w[1], which holds the fifth char in its top byte.
                switch((j-1)%4)
                    {
                    case 0: w[z2]=w[z2]+0x00800000; //Agrego el byte de informacion
                            break;
                    case 1: w[z2]=w[z2]+0x00008000;
                            break;
                    case 2: w[z2]=w[z2]+0x00000080;
                            break;
                    case 3: w[z2]=0x80000000;  
                            break;
                    }         
            

                // Same final-block rule as SHA256STR, except that a message under 64 chars is
                // compressed from H_0 rather than H0.
                if(str_msg.length()%64<56)
                    {
                    w[14]=0;  //agrego el largo en bits del mensaje
                    w[15]=str_msg.length()*8;
                    if(perm==1) sha_256(w, H_0, H);
                    else sha_256(w, H, H); 
                    }
                else
                    {
                    // Here the tail reaches byte 56 or beyond, so this block carries no length,
                    // and a second block of zeros with the bit count in w[15] is compressed
                    // afterward from H.
                    if(perm==1)sha_256(w, H_0, H);
                    else sha_256(w, H, H); 

                    w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                    w[1]=0;
                    w[2]=0;
                    w[3]=0;
                    w[4]=0;
                    w[5]=0;
                    w[6]=0;
                    w[7]=0;
                    w[8]=0;
                    w[9]=0;
                    w[10]=0;
                    w[11]=0;
                    w[12]=0;
                    w[13]=0;
                    w[14]=0;
                    w[15]=str_msg.length()*8;
                    sha_256(w, H, H);
                    }

                // Same hex rendering as the other String-returning methods; H[i] is below 2^32
                // after setRange, so each quotient masked with 0xF is one digit.
                for(i=0;i<8;i++)
                    {
                    res[i*8+0]=(char)(H[i]/0x10000000&0x0000000F);
                    res[i*8+1]=(char)(H[i]/0x01000000&0x0000000F);
                    res[i*8+2]=(char)(H[i]/0x00100000&0x0000000F);
                    res[i*8+3]=(char)(H[i]/0x00010000&0x0000000F);
                    res[i*8+4]=(char)(H[i]/0x00001000&0x0000000F);
                    res[i*8+5]=(char)(H[i]/0x00000100&0x0000000F);
                    res[i*8+6]=(char)(H[i]/0x00000010&0x0000000F);
                    res[i*8+7]=(char)(H[i]/0x00000001&0x0000000F);
                    }
                // res[i] guarda el valor de cada 4bits en i, es necesario mapear a su valor hexadecimal 
                char[] hexa={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
                for(i=0;i<64;i++) res[i]=hexa[res[i]];

                return String.valueOf(res); 
                }
        else
            {
            return null; 
            }
        }
        
    /**
     * Renders the static H0 chain as 64 lowercase hex chars with the same digit split as the hash
     * results, eight digits per word, most significant first.
     */
    static public String H0String()
        {
        int i;
        char[] res=new char[64];
        for(i=0;i<8;i++)
            {
            res[i*8+0]=(char)(H0[i]/0x10000000&0x0000000F);
            res[i*8+1]=(char)(H0[i]/0x01000000&0x0000000F);
            res[i*8+2]=(char)(H0[i]/0x00100000&0x0000000F);
            res[i*8+3]=(char)(H0[i]/0x00010000&0x0000000F);
            res[i*8+4]=(char)(H0[i]/0x00001000&0x0000000F);
            res[i*8+5]=(char)(H0[i]/0x00000100&0x0000000F);
            res[i*8+6]=(char)(H0[i]/0x00000010&0x0000000F);
            res[i*8+7]=(char)(H0[i]/0x00000001&0x0000000F);
            }
        // res[i] guarda el valor de cada 4bits en i, es necesario mapear a su valor hexadecimal 
        char[] hexa={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        for(i=0;i<64;i++) res[i]=hexa[res[i]];  

        return String.valueOf(res); 
        }
        
   /**
    * Hashes a byte array from a chain built out of a 64-byte key holding one hex digit value per
    * byte, such as HashStrToByte gives for a 64-char hex string. Returns null unless the message
    * is non-empty and the key has exactly 64 entries; message bytes are masked with 0xFF as in
    * SHA256bytes.
    */
   static public String SHA256MsnHxHex(final byte[] str_msg,final byte[] str_key)
            {    
            int j,i,z2,perm; 
            long[] w=new long[64];
            long[] H=new long[8];
            long[] H_0=new long[8];
            char[] res=new char[64];

            // The key length of 64 matches the eight words of eight digits packed into H_0 below,
            // e.g. digits {1,2,3,4,5,6,7,8} make 0x12345678. Key bytes are scaled without a mask,
            // so each is taken to hold 0..15, the form HashStrToByte produces.
            if(str_msg.length>0 && str_key.length==64)
                {
                w[0]=0;      //inicializo bloque de mensaje con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0x00;
                w[15]=0x08;

                H[0]=0; //inicializo H
                H[1]=0;
                H[2]=0;
                H[3]=0;
                H[4]=0;
                H[5]=0;
                H[6]=0;
                H[7]=0;

                // la clave (un digito hexadecimal por byte) reemplaza los valores iniciales de H
                for(i=0;i<8;++i) H_0[i]=(str_key[(i*8)+0]*0x10000000)+(str_key[(i*8)+1]*0x1000000)+(str_key[(i*8)+2]*0x100000)+(str_key[(i*8)+3]*0x10000)+ (str_key[(i*8)+4]*0x1000)+(str_key[(i*8)+5]*0x100)+(str_key[(i*8)+6]*0x10)+(str_key[(i*8)+7]*0x1);
                perm=1;
                // One pass per full 64-byte block; a message of exactly 64 bytes runs once and
                // then goes to the tail with no bytes left.
                for(j=0;j<str_msg.length-str_msg.length%64;j=j+64)
                    {
                    // Big-endian packing, e.g. bytes 0x00, 0x01, 0x02, 0xFF give 0x000102FF; the
                    // mask makes 0xFF count as 255 and not -1.
                    w[0]=((str_msg[j]&0xFF))*0x1000000+((str_msg[j+1]&0xFF))*0x10000+((str_msg[j+2]&0xFF))*0x100+ ((str_msg[j+3]&0xFF))*0x1; //creo las primeras 16 palabras del mensaje con el el indice j del bloque
                    w[1]=((str_msg[j+4]&0xFF))*0x1000000 +((str_msg[j+5]&0xFF))*0x10000+ ((str_msg[j+6]&0xFF))*0x100+ ((str_msg[j+7]&0xFF))*0x1;
                    w[2]=((str_msg[j+8]&0xFF))*0x1000000 +((str_msg[j+9]&0xFF))*0x10000+ ((str_msg[j+10]&0xFF))*0x100+ ((str_msg[j+11]&0xFF))*0x1;
                    w[3]=((str_msg[j+12]&0xFF))*0x1000000 +((str_msg[j+13]&0xFF))*0x10000+ ((str_msg[j+14]&0xFF))*0x100+ ((str_msg[j+15]&0xFF))*0x1;
                    w[4]=((str_msg[j+16]&0xFF))*0x1000000 +((str_msg[j+17]&0xFF))*0x10000+ ((str_msg[j+18]&0xFF))*0x100+ ((str_msg[j+19]&0xFF))*0x1;
                    w[5]=((str_msg[j+20]&0xFF))*0x1000000 +((str_msg[j+21]&0xFF))*0x10000+ ((str_msg[j+22]&0xFF))*0x100+ ((str_msg[j+23]&0xFF))*0x1;
                    w[6]=((str_msg[j+24]&0xFF))*0x1000000 +((str_msg[j+25]&0xFF))*0x10000+ ((str_msg[j+26]&0xFF))*0x100+ ((str_msg[j+27]&0xFF))*0x1;
                    w[7]=((str_msg[j+28]&0xFF))*0x1000000 +((str_msg[j+29]&0xFF))*0x10000+ ((str_msg[j+30]&0xFF))*0x100+ ((str_msg[j+31]&0xFF))*0x1;
                    w[8]=((str_msg[j+32]&0xFF))*0x1000000 +((str_msg[j+33]&0xFF))*0x10000+ ((str_msg[j+34]&0xFF))*0x100+ ((str_msg[j+35]&0xFF))*0x1;
                    w[9]=((str_msg[j+36]&0xFF))*0x1000000 +((str_msg[j+37]&0xFF))*0x10000+ ((str_msg[j+38]&0xFF))*0x100+ ((str_msg[j+39]&0xFF))*0x1;
                    w[10]=((str_msg[j+40]&0xFF))*0x1000000 +((str_msg[j+41]&0xFF))*0x10000+ ((str_msg[j+42]&0xFF))*0x100+ ((str_msg[j+43]&0xFF))*0x1;
                    w[11]=((str_msg[j+44]&0xFF))*0x1000000 +((str_msg[j+45]&0xFF))*0x10000+ ((str_msg[j+46]&0xFF))*0x100+ ((str_msg[j+47]&0xFF))*0x1;
                    w[12]=((str_msg[j+48]&0xFF))*0x1000000 +((str_msg[j+49]&0xFF))*0x10000+ ((str_msg[j+50]&0xFF))*0x100+ ((str_msg[j+51]&0xFF))*0x1;
                    w[13]=((str_msg[j+52]&0xFF))*0x1000000 +((str_msg[j+53]&0xFF))*0x10000+ ((str_msg[j+54]&0xFF))*0x100+ ((str_msg[j+55]&0xFF))*0x1;
                    w[14]=((str_msg[j+56]&0xFF))*0x1000000 +((str_msg[j+57]&0xFF))*0x10000+ ((str_msg[j+58]&0xFF))*0x100+ ((str_msg[j+59]&0xFF))*0x1;
                    w[15]=((str_msg[j+60]&0xFF))*0x1000000 +((str_msg[j+61]&0xFF))*0x10000+ ((str_msg[j+62]&0xFF))*0x100+ ((str_msg[j+63]&0xFF))*0x1;

                    // Only the first block starts from the key chain H_0; perm then stays 0 and
                    // the chain continues in H.
                    if(perm==1)
                        {
                        sha_256(w, H_0, H);  //sha del primer bloque
                        perm=0;
                        }
                    else
                        {
                        sha_256(w, H, H); 
                        }
                    }

                // The tail needs zero padding, not the words left from the last full block.
                w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0;
                w[15]=0;

                z2=0;
                // Fills words from the remaining bytes; e.g. 70 bytes leave 6, filling w[0] and
                // the top two bytes of w[1].
                for(;j<str_msg.length;j++)      //relleno en el largo del mensaje de cada palabra
                    {
        
                    switch(j%4)
                        {
                        case 0: w[z2]=((str_msg[j]&0xFF))*0x1000000;
                                break;
                        case 1: w[z2]=w[z2]+ ((str_msg[j]&0xFF))*0x10000;
                                break;
                        case 2: w[z2]=w[z2]+ ((str_msg[j]&0xFF))*0x100;
                                break;
                        case 3: w[z2]=w[z2]+ ((str_msg[j]&0xFF))*0x1;
                                z2++;
                                break;
                        }
                    }
        
                // Continuing that example, the last index is 69, position 1, so 0x00008000 is
                // added to w[1] just below the last two bytes.
                switch((j-1)%4)
                    {
                    case 0: w[z2]=w[z2]+0x00800000; //Agrego el byte de informacion
                            break;
                    case 1: w[z2]=w[z2]+0x00008000;
                            break;
                    case 2: w[z2]=w[z2]+0x00000080;
                            break;
                    case 3: w[z2]=0x80000000;  
                            break;
                    }         
            

                // Tails under 56 bytes fit the count in w[15] of this same block; e.g. 70 bytes
                // give w[15]=560, compressed from H because the full block cleared perm.
                if(str_msg.length%64<56)
                    {
                    w[14]=0;  //agrego el largo en bits del mensaje
                    w[15]=str_msg.length*8;
                    if(perm==1) sha_256(w, H_0, H);
                    else sha_256(w, H, H); 
                    }
                else
                    {
                    // A tail of 56 to 63 bytes takes a block of its own without the count, and
                    // then a second all-zero block holds only the count.
                    if(perm==1)sha_256(w, H_0, H);
                    else sha_256(w, H, H); 

                    w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                    w[1]=0;
                    w[2]=0;
                    w[3]=0;
                    w[4]=0;
                    w[5]=0;
                    w[6]=0;
                    w[7]=0;
                    w[8]=0;
                    w[9]=0;
                    w[10]=0;
                    w[11]=0;
                    w[12]=0;
                    w[13]=0;
                    w[14]=0;
                    w[15]=str_msg.length*8;
                    sha_256(w, H, H);
                    }

                // Converts the final chain to hex digits, most significant first, eight per word.
                for(i=0;i<8;i++)
                    {
                    res[i*8+0]=(char)(H[i]/0x10000000&0x0000000F);
                    res[i*8+1]=(char)(H[i]/0x01000000&0x0000000F);
                    res[i*8+2]=(char)(H[i]/0x00100000&0x0000000F);
                    res[i*8+3]=(char)(H[i]/0x00010000&0x0000000F);
                    res[i*8+4]=(char)(H[i]/0x00001000&0x0000000F);
                    res[i*8+5]=(char)(H[i]/0x00000100&0x0000000F);
                    res[i*8+6]=(char)(H[i]/0x00000010&0x0000000F);
                    res[i*8+7]=(char)(H[i]/0x00000001&0x0000000F);
                    }
                // res[i] guarda el valor de cada 4bits en i, es necesario mapear a su valor hexadecimal 
                char[] hexa={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
                for(i=0;i<64;i++) res[i]=hexa[res[i]];

                return String.valueOf(res); 
                }
        else
            {
            return null; 
            }
        
        }
            
   /**
    * Same hash as SHA256MsnHxHex but the key is 32 packed bytes, such as HashStrToByte2 gives for
    * 64 hex digits, read four bytes per chain word, big-endian. Returns null unless the message is
    * non-empty and the key has exactly 32 bytes.
    */
   static public String SHA256MsnHxHex2(final byte[] str_msg,final byte[] str_key)
            {    
            int j,i,z2,perm; 
            long[] w=new long[64];
            long[] H=new long[8];
            long[] H_0=new long[8];
            char[] res=new char[64];

            // Key bytes are masked with 0xFF before packing, so a key byte of -1 counts as 0xFF;
            // e.g. key bytes 0x01, 0x02, 0x03, 0x04 make H_0[0] = 0x01020304.
            if(str_msg.length>0 && str_key.length==32)
                {
                w[0]=0;      //inicializo bloque de mensaje con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0x00;
                w[15]=0x08;

                H[0]=0; //inicializo H
                H[1]=0;
                H[2]=0;
                H[3]=0;
                H[4]=0;
                H[5]=0;
                H[6]=0;
                H[7]=0;

                // la clave reemplaza los valores iniciales de H
                for(i=0;i<8;++i) H_0[i]=((str_key[(i*4)+0]&0xFF))*0x1000000+((str_key[(i*4)+1]&0xFF))*0x10000+((str_key[(i*4)+2]&0xFF))*0x100+ ((str_key[(i*4)+3]&0xFF))*0x1;
                // perm stays 1 only while no block has been compressed, so an input under 64 bytes
                // sends its one or two tail blocks through the first branch that uses H_0.
                perm=1;
                // Full blocks only; the remainder, length%64, is handled by the tail loop below.
                for(j=0;j<str_msg.length-str_msg.length%64;j=j+64)
                    {
                    // Big-endian word from four message bytes, each masked so values 0x80..0xFF
                    // stay positive before scaling.
                    w[0]=((str_msg[j]&0xFF))*0x1000000+((str_msg[j+1]&0xFF))*0x10000+((str_msg[j+2]&0xFF))*0x100+ ((str_msg[j+3]&0xFF))*0x1; //creo las primeras 16 palabras del mensaje con el el indice j del bloque
                    w[1]=((str_msg[j+4]&0xFF))*0x1000000 +((str_msg[j+5]&0xFF))*0x10000+ ((str_msg[j+6]&0xFF))*0x100+ ((str_msg[j+7]&0xFF))*0x1;
                    w[2]=((str_msg[j+8]&0xFF))*0x1000000 +((str_msg[j+9]&0xFF))*0x10000+ ((str_msg[j+10]&0xFF))*0x100+ ((str_msg[j+11]&0xFF))*0x1;
                    w[3]=((str_msg[j+12]&0xFF))*0x1000000 +((str_msg[j+13]&0xFF))*0x10000+ ((str_msg[j+14]&0xFF))*0x100+ ((str_msg[j+15]&0xFF))*0x1;
                    w[4]=((str_msg[j+16]&0xFF))*0x1000000 +((str_msg[j+17]&0xFF))*0x10000+ ((str_msg[j+18]&0xFF))*0x100+ ((str_msg[j+19]&0xFF))*0x1;
                    w[5]=((str_msg[j+20]&0xFF))*0x1000000 +((str_msg[j+21]&0xFF))*0x10000+ ((str_msg[j+22]&0xFF))*0x100+ ((str_msg[j+23]&0xFF))*0x1;
                    w[6]=((str_msg[j+24]&0xFF))*0x1000000 +((str_msg[j+25]&0xFF))*0x10000+ ((str_msg[j+26]&0xFF))*0x100+ ((str_msg[j+27]&0xFF))*0x1;
                    w[7]=((str_msg[j+28]&0xFF))*0x1000000 +((str_msg[j+29]&0xFF))*0x10000+ ((str_msg[j+30]&0xFF))*0x100+ ((str_msg[j+31]&0xFF))*0x1;
                    w[8]=((str_msg[j+32]&0xFF))*0x1000000 +((str_msg[j+33]&0xFF))*0x10000+ ((str_msg[j+34]&0xFF))*0x100+ ((str_msg[j+35]&0xFF))*0x1;
                    w[9]=((str_msg[j+36]&0xFF))*0x1000000 +((str_msg[j+37]&0xFF))*0x10000+ ((str_msg[j+38]&0xFF))*0x100+ ((str_msg[j+39]&0xFF))*0x1;
                    w[10]=((str_msg[j+40]&0xFF))*0x1000000 +((str_msg[j+41]&0xFF))*0x10000+ ((str_msg[j+42]&0xFF))*0x100+ ((str_msg[j+43]&0xFF))*0x1;
                    w[11]=((str_msg[j+44]&0xFF))*0x1000000 +((str_msg[j+45]&0xFF))*0x10000+ ((str_msg[j+46]&0xFF))*0x100+ ((str_msg[j+47]&0xFF))*0x1;
                    w[12]=((str_msg[j+48]&0xFF))*0x1000000 +((str_msg[j+49]&0xFF))*0x10000+ ((str_msg[j+50]&0xFF))*0x100+ ((str_msg[j+51]&0xFF))*0x1;
                    w[13]=((str_msg[j+52]&0xFF))*0x1000000 +((str_msg[j+53]&0xFF))*0x10000+ ((str_msg[j+54]&0xFF))*0x100+ ((str_msg[j+55]&0xFF))*0x1;
                    w[14]=((str_msg[j+56]&0xFF))*0x1000000 +((str_msg[j+57]&0xFF))*0x10000+ ((str_msg[j+58]&0xFF))*0x100+ ((str_msg[j+59]&0xFF))*0x1;
                    w[15]=((str_msg[j+60]&0xFF))*0x1000000 +((str_msg[j+61]&0xFF))*0x10000+ ((str_msg[j+62]&0xFF))*0x100+ ((str_msg[j+63]&0xFF))*0x1;

                    // First compression from the key chain; every later one reads and writes H.
                    if(perm==1)
                        {
                        sha_256(w, H_0, H);  //sha del primer bloque
                        perm=0;
                        }
                    else
                        {
                        sha_256(w, H, H); 
                        }
                    }

                // Zero the block before the tail so padding words read as zero.
                w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0;
                w[15]=0;

                z2=0;
                // Packs the tail bytes four per word; j%4 is the byte position because the tail
                // starts on a multiple of 64.
                for(;j<str_msg.length;j++)      //relleno en el largo del mensaje de cada palabra
                    {
        
                    switch(j%4)
                        {
                        case 0: w[z2]=((str_msg[j]&0xFF))*0x1000000;
                                break;
                        case 1: w[z2]=w[z2]+ ((str_msg[j]&0xFF))*0x10000;
                                break;
                        case 2: w[z2]=w[z2]+ ((str_msg[j]&0xFF))*0x100;
                                break;
                        case 3: w[z2]=w[z2]+ ((str_msg[j]&0xFF))*0x1;
                                z2++;
                                break;
                        }
                    }
        
                // Puts the 0x80 marker one byte after the last data byte, or at the top of the
                // next word when the last word was full.
                switch((j-1)%4)
                    {
                    case 0: w[z2]=w[z2]+0x00800000; //Agrego el byte de informacion
                            break;
                    case 1: w[z2]=w[z2]+0x00008000;
                            break;
                    case 2: w[z2]=w[z2]+0x00000080;
                            break;
                    case 3: w[z2]=0x80000000;  
                            break;
                    }         
            

                // e.g. a 1-byte message has w[0] = byte<<24 plus 0x00800000 and w[15]=8, and is
                // compressed once from H_0.
                if(str_msg.length%64<56)
                    {
                    w[14]=0;  //agrego el largo en bits del mensaje
                    w[15]=str_msg.length*8;
                    if(perm==1) sha_256(w, H_0, H);
                    else sha_256(w, H, H); 
                    }
                else
                    {
                    // Tails of 56 to 63 bytes are compressed first, then a zero block carries the
                    // count.
                    if(perm==1)sha_256(w, H_0, H);
                    else sha_256(w, H, H); 

                    w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                    w[1]=0;
                    w[2]=0;
                    w[3]=0;
                    w[4]=0;
                    w[5]=0;
                    w[6]=0;
                    w[7]=0;
                    w[8]=0;
                    w[9]=0;
                    w[10]=0;
                    w[11]=0;
                    w[12]=0;
                    w[13]=0;
                    w[14]=0;
                    w[15]=str_msg.length*8;
                    sha_256(w, H, H);
                    }

                // Hex digits of the chain, eight per word, most significant first.
                for(i=0;i<8;i++)
                    {
                    res[i*8+0]=(char)(H[i]/0x10000000&0x0000000F);
                    res[i*8+1]=(char)(H[i]/0x01000000&0x0000000F);
                    res[i*8+2]=(char)(H[i]/0x00100000&0x0000000F);
                    res[i*8+3]=(char)(H[i]/0x00010000&0x0000000F);
                    res[i*8+4]=(char)(H[i]/0x00001000&0x0000000F);
                    res[i*8+5]=(char)(H[i]/0x00000100&0x0000000F);
                    res[i*8+6]=(char)(H[i]/0x00000010&0x0000000F);
                    res[i*8+7]=(char)(H[i]/0x00000001&0x0000000F);
                    }
                // res[i] guarda el valor de cada 4bits en i, es necesario mapear a su valor hexadecimal 
                char[] hexa={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
                for(i=0;i<64;i++) res[i]=hexa[res[i]];

                return String.valueOf(res); 
                }
        else
            {
            return null; 
            }    
        }

    
    /**
     * Shows the chain SHA256MsnHxHex2 and SHA256MsnHxHex3 would start from for this key: the 32
     * key bytes packed big-endian into eight words and rendered as 64 lowercase hex chars, the
     * same string ByteToStrHex gives for the key. It returns null under the same length checks as
     * those methods, so an empty message yields null even though nothing is hashed.
     */
    static public String H0String(final byte[] str_msg,final byte[] str_key)
            {    
            int i; 
            long[] H=new long[8];
            char[] res=new char[64];

            if(str_msg.length>0 && str_key.length==32)
                {
                // Same packing as the keyed methods: bytes i*4 to i*4+3 form word i, the first
                // byte in the top 8 bits.
                for(i=0;i<8;++i) H[i]=((str_key[(i*4)+0]&0xFF))*0x1000000+((str_key[(i*4)+1]&0xFF))*0x10000+((str_key[(i*4)+2]&0xFF))*0x100+ ((str_key[(i*4)+3]&0xFF))*0x1;

                // Each word splits into eight digits, most significant first, as in the hash
                // results.
                for(i=0;i<8;++i) 
                    {
                    res[i*8+0]=(char)(H[i]/0x10000000&0x0000000F);
                    res[i*8+1]=(char)(H[i]/0x01000000&0x0000000F);
                    res[i*8+2]=(char)(H[i]/0x00100000&0x0000000F);
                    res[i*8+3]=(char)(H[i]/0x00010000&0x0000000F);
                    res[i*8+4]=(char)(H[i]/0x00001000&0x0000000F);
                    res[i*8+5]=(char)(H[i]/0x00000100&0x0000000F);
                    res[i*8+6]=(char)(H[i]/0x00000010&0x0000000F);
                    res[i*8+7]=(char)(H[i]/0x00000001&0x0000000F);
                    }

                char[] hexa={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
                for(i=0;i<64;i++) res[i]=hexa[res[i]];

                return String.valueOf(res); 
                }
        else
            {
            return null; 
            }    
        }

   /**
    * Same computation as SHA256MsnHxHex2 but returns the eight result words as 32 raw bytes,
    * big-endian, so ByteToStrHex of the result equals SHA256MsnHxHex2's string for the same
    * inputs. The result also has the 32-byte length these methods accept as a key. Returns null on
    * an empty message or a key that is not 32 bytes long.
    */
   static public byte[] SHA256MsnHxHex3(final byte[] str_msg,final byte[] str_key)
            {    
            int j,i,z2,perm; 
            long[] w=new long[64];
            long[] H=new long[8];
            long[] H_0=new long[8];
            byte[] res=new byte[32];

            if(str_msg.length>0 && str_key.length==32)
                {
                w[0]=0;      //inicializo bloque de mensaje con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0x00;
                w[15]=0x08;

                H[0]=0; //inicializo H
                H[1]=0;
                H[2]=0;
                H[3]=0;
                H[4]=0;
                H[5]=0;
                H[6]=0;
                H[7]=0;

                // la clave reemplaza los valores iniciales de H
                for(i=0;i<8;++i) H_0[i]=((str_key[(i*4)+0]&0xFF))*0x1000000+((str_key[(i*4)+1]&0xFF))*0x10000+((str_key[(i*4)+2]&0xFF))*0x100+ ((str_key[(i*4)+3]&0xFF))*0x1;
                perm=1;
                // Full blocks are compressed here; the remainder is padded below.
                for(j=0;j<str_msg.length-str_msg.length%64;j=j+64)
                    {
                    w[0]=((str_msg[j]&0xFF))*0x1000000+((str_msg[j+1]&0xFF))*0x10000+((str_msg[j+2]&0xFF))*0x100+ ((str_msg[j+3]&0xFF))*0x1; //creo las primeras 16 palabras del mensaje con el el indice j del bloque
                    w[1]=((str_msg[j+4]&0xFF))*0x1000000 +((str_msg[j+5]&0xFF))*0x10000+ ((str_msg[j+6]&0xFF))*0x100+ ((str_msg[j+7]&0xFF))*0x1;
                    w[2]=((str_msg[j+8]&0xFF))*0x1000000 +((str_msg[j+9]&0xFF))*0x10000+ ((str_msg[j+10]&0xFF))*0x100+ ((str_msg[j+11]&0xFF))*0x1;
                    w[3]=((str_msg[j+12]&0xFF))*0x1000000 +((str_msg[j+13]&0xFF))*0x10000+ ((str_msg[j+14]&0xFF))*0x100+ ((str_msg[j+15]&0xFF))*0x1;
                    w[4]=((str_msg[j+16]&0xFF))*0x1000000 +((str_msg[j+17]&0xFF))*0x10000+ ((str_msg[j+18]&0xFF))*0x100+ ((str_msg[j+19]&0xFF))*0x1;
                    w[5]=((str_msg[j+20]&0xFF))*0x1000000 +((str_msg[j+21]&0xFF))*0x10000+ ((str_msg[j+22]&0xFF))*0x100+ ((str_msg[j+23]&0xFF))*0x1;
                    w[6]=((str_msg[j+24]&0xFF))*0x1000000 +((str_msg[j+25]&0xFF))*0x10000+ ((str_msg[j+26]&0xFF))*0x100+ ((str_msg[j+27]&0xFF))*0x1;
                    w[7]=((str_msg[j+28]&0xFF))*0x1000000 +((str_msg[j+29]&0xFF))*0x10000+ ((str_msg[j+30]&0xFF))*0x100+ ((str_msg[j+31]&0xFF))*0x1;
                    w[8]=((str_msg[j+32]&0xFF))*0x1000000 +((str_msg[j+33]&0xFF))*0x10000+ ((str_msg[j+34]&0xFF))*0x100+ ((str_msg[j+35]&0xFF))*0x1;
                    w[9]=((str_msg[j+36]&0xFF))*0x1000000 +((str_msg[j+37]&0xFF))*0x10000+ ((str_msg[j+38]&0xFF))*0x100+ ((str_msg[j+39]&0xFF))*0x1;
                    w[10]=((str_msg[j+40]&0xFF))*0x1000000 +((str_msg[j+41]&0xFF))*0x10000+ ((str_msg[j+42]&0xFF))*0x100+ ((str_msg[j+43]&0xFF))*0x1;
                    w[11]=((str_msg[j+44]&0xFF))*0x1000000 +((str_msg[j+45]&0xFF))*0x10000+ ((str_msg[j+46]&0xFF))*0x100+ ((str_msg[j+47]&0xFF))*0x1;
                    w[12]=((str_msg[j+48]&0xFF))*0x1000000 +((str_msg[j+49]&0xFF))*0x10000+ ((str_msg[j+50]&0xFF))*0x100+ ((str_msg[j+51]&0xFF))*0x1;
                    w[13]=((str_msg[j+52]&0xFF))*0x1000000 +((str_msg[j+53]&0xFF))*0x10000+ ((str_msg[j+54]&0xFF))*0x100+ ((str_msg[j+55]&0xFF))*0x1;
                    w[14]=((str_msg[j+56]&0xFF))*0x1000000 +((str_msg[j+57]&0xFF))*0x10000+ ((str_msg[j+58]&0xFF))*0x100+ ((str_msg[j+59]&0xFF))*0x1;
                    w[15]=((str_msg[j+60]&0xFF))*0x1000000 +((str_msg[j+61]&0xFF))*0x10000+ ((str_msg[j+62]&0xFF))*0x100+ ((str_msg[j+63]&0xFF))*0x1;

                    // perm makes the key chain H_0 the starting point for the first block only.
                    if(perm==1)
                        {
                        sha_256(w, H_0, H);  //sha del primer bloque
                        perm=0;
                        }
                    else
                        {
                        sha_256(w, H, H); 
                        }
                    }

                // Clears the block so tail padding reads as zero.
                w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                w[1]=0;
                w[2]=0;
                w[3]=0;
                w[4]=0;
                w[5]=0;
                w[6]=0;
                w[7]=0;
                w[8]=0;
                w[9]=0;
                w[10]=0;
                w[11]=0;
                w[12]=0;
                w[13]=0;
                w[14]=0;
                w[15]=0;

                z2=0;
                // Packs the tail bytes into words, four per word, starting at w[0].
                for(;j<str_msg.length;j++)      //relleno en el largo del mensaje de cada palabra
                    {
        
                    switch(j%4)
                        {
                        case 0: w[z2]=((str_msg[j]&0xFF))*0x1000000;
                                break;
                        case 1: w[z2]=w[z2]+ ((str_msg[j]&0xFF))*0x10000;
                                break;
                        case 2: w[z2]=w[z2]+ ((str_msg[j]&0xFF))*0x100;
                                break;
                        case 3: w[z2]=w[z2]+ ((str_msg[j]&0xFF))*0x1;
                                z2++;
                                break;
                        }
                    }
        
                // Adds the 0x80 marker right after the last data byte.
                switch((j-1)%4)
                    {
                    case 0: w[z2]=w[z2]+0x00800000; //Agrego el byte de informacion
                            break;
                    case 1: w[z2]=w[z2]+0x00008000;
                            break;
                    case 2: w[z2]=w[z2]+0x00000080;
                            break;
                    case 3: w[z2]=0x80000000;  
                            break;
                    }         
            

                // The count fits in this block only when the tail is under 56 bytes; otherwise a
                // further block holds it.
                if(str_msg.length%64<56)
                    {
                    w[14]=0;  //agrego el largo en bits del mensaje
                    w[15]=str_msg.length*8;
                    if(perm==1) sha_256(w, H_0, H);
                    else sha_256(w, H, H); 
                    }
                else
                    {
                    if(perm==1)sha_256(w, H_0, H);
                    else sha_256(w, H, H); 

                    w[0]=0;      //inicializo bloque de mensaje nuevo con ceros
                    w[1]=0;
                    w[2]=0;
                    w[3]=0;
                    w[4]=0;
                    w[5]=0;
                    w[6]=0;
                    w[7]=0;
                    w[8]=0;
                    w[9]=0;
                    w[10]=0;
                    w[11]=0;
                    w[12]=0;
                    w[13]=0;
                    w[14]=0;
                    w[15]=str_msg.length*8;
                    sha_256(w, H, H);
                    }

                // Each word gives four bytes, most significant first; 0x0010000 equals 0x10000, so
                // the four divisors select bytes 3 down to 0, e.g. 0x1234ABCD gives 0x12, 0x34,
                // 0xAB (-85 as a byte) and 0xCD (-51).
                for(i=0;i<8;i++)
                    {
                    res[i*4+0]=(byte)(H[i]/0x1000000&0x000000FF);
                    res[i*4+1]=(byte)(H[i]/0x0010000&0x000000FF);
                    res[i*4+2]=(byte)(H[i]/0x0000100&0x000000FF);
                    res[i*4+3]=(byte)(H[i]/0x0000001&0x000000FF);
                    }

                return res; 
                }
        else
            {
            return null; 
            }    
        }    
}
