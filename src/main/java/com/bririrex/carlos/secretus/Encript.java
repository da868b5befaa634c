package com.bririrex.carlos.secretus;

import java.math.BigInteger;
import java.util.Arrays;

public class Encript {

    private char[] base16={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};  //Variable con los digitos en Base16
    BigInteger powerOf256;          //Variable global Big Integer para guardar los resultados de 256^n.

    public byte[] encriptarToHexFile(byte[] BinaryFile, BigInteger EncKey){

        int datasize=BinaryFile.length; //Almacena el tamaño original del archivo.

        Keygen keygen = new Keygen();

        BigInteger AintKey=EncKey;
        String AStrHashAKey;
        String AStrHashBKey;
        byte[] Ainput=new byte[32];
        byte[] Aresult;
        byte[] PrevKey;
        byte[] currentKey;



        AStrHashAKey=keygen.encKeyHalfToHexSTR(AintKey);            //Convertimos a Hexadecimal el primer elemento de la llave de encriptado.
        AStrHashBKey=SHA256G.SHA256STR(AStrHashAKey);                //Preparamos A para encriptar codificandola.
        PrevKey=SHA256G.HashStrToByte2(AStrHashBKey);
        currentKey=keygen.encKeyHalfToByteSTR(AintKey);


        for (int i=BinaryFile.length-1,j=31;(i>=BinaryFile.length-32 && i>=0);i--,j--){   //Colocamos los ultimos 32 caracteres (256 bits) del texto a encriptar en el vector que usaremos para encriptar.
            Ainput[j]=(byte)(BinaryFile[i]&0xff);
        }
        Aresult=Ainput;
        for (int i=BinaryFile.length-1;i>=0;){



            for(int x=31;x>=0 && i>=0;x--,i--){     //Procesamos los bloques de 32 bytes desde el final.
                BinaryFile[i]=(byte)((BinaryFile[i] ^ currentKey[x])&0xff);
            }
            currentKey=SHA256G.SHA256MsnHxHex3(Aresult,PrevKey);     //La llave del siguiente bloque es el hash del bloque anterior.
            while ((currentKey==null)||(Arrays.equals(currentKey,Aresult)==true)){
                Variables.BarSize=100;
                currentKey[31]++;
                currentKey=SHA256G.SHA256MsnHxHex3(currentKey,PrevKey);
            }
            Aresult=currentKey;
            if (i<(datasize-1)/10){     //Solo actualizamos el estado del trabajo cada 10% de progreso.
                Variables.BarSize=97;
            }else if (i<(datasize-1)*2/10){
                Variables.BarSize=87;
            }else if (i<(datasize-1)*3/10){
                Variables.BarSize=77;
            }else if (i<(datasize-1)*4/10){
                Variables.BarSize=67;
            }else if (i<(datasize-1)*5/10){
                Variables.BarSize=57;
            }else if (i<(datasize-1)*6/10){
                Variables.BarSize=47;
            }else if (i<(datasize-1)*7/10){
                Variables.BarSize=37;
            }else if (i<(datasize-1)*8/10){
                Variables.BarSize=27;
            }else if (i<(datasize-1)*9/10){
                Variables.BarSize=17;
            }
        }

        Variables.BarSize=99;

        return BinaryFile;
    }

    public byte[] decriptarFromHexFile(byte[] BinaryFile, BigInteger EncKey){
        int l = BinaryFile.length; //Almacena el tamaño original del archivo.
        Variables.BarSize=2;
        Keygen keygen = new Keygen();

        BigInteger AintKey=EncKey;
        String AStrHashAKey;
        String AStrHashBKey;
        byte[] PrevKey;
        byte[] currentKey;

        byte[] Ainput=new byte[32];
        byte[] Aresult;




        AStrHashAKey=keygen.encKeyHalfToHexSTR(AintKey);            //Convertimos a Hexadecimal el primer elemento de la llave de encriptado.
        AStrHashBKey=SHA256G.SHA256STR(AStrHashAKey);                //Preparamos A para encriptar codificandola.
        PrevKey=SHA256G.HashStrToByte2(AStrHashBKey);
        currentKey=keygen.encKeyHalfToByteSTR(AintKey);


        for (int i=BinaryFile.length-1,j=31;(i>=BinaryFile.length-32 && i>=0);i--,j--){   //Recuperamos los ultimos 32 caracteres (256 bits) del texto original en el vector que usaremos para desencriptar.
            Ainput[j]=(byte)((BinaryFile[i]&0xff) ^ ((currentKey[j]&0xff)) )     ;

        }
        Aresult=Ainput;


        for (int i=BinaryFile.length-1;i>=0;){
            for(int x=31;x>=0 && i>=0;x--,i--){

                BinaryFile[i]=(byte)((BinaryFile[i] ^ currentKey[x])&0xff);
            }
            currentKey=SHA256G.SHA256MsnHxHex3(Aresult,PrevKey);
            while ((currentKey==null)||(Arrays.equals(currentKey,Aresult)==true)){
                Variables.BarSize=100;
                currentKey[31]++;
                currentKey=SHA256G.SHA256MsnHxHex3(currentKey,PrevKey);
            }
            Aresult=currentKey;

            if (i<(l-1)/10){     //Solo actualizamos el estado del trabajo cada 10% de progreso.
                Variables.BarSize=85;
            }else if (i<(l-1)*2/10){
                Variables.BarSize=75;
            }else if (i<(l-1)*3/10){
                Variables.BarSize=65;
            }else if (i<(l-1)*4/10){
                Variables.BarSize=55;
            }else if (i<(l-1)*5/10){
                Variables.BarSize=45;
            }else if (i<(l-1)*6/10){
                Variables.BarSize=35;
            }else if (i<(l-1)*7/10){
                Variables.BarSize=25;
            }else if (i<(l-1)*8/10){
                Variables.BarSize=15;
            }else if (i<(l-1)*9/10){
                Variables.BarSize=5;
            }
        }


        Variables.BarSize=95;
        return BinaryFile;
    }

    public String encriptarToHex(String data, BigInteger EncKey){

        int l = data.length();  //Almacena el tamaño original del texto a encriptar. (en caracteres)
        char[] result = new char[data.length()*2];
        Keygen keygen = new Keygen();

        BigInteger AintKey=EncKey;
        String AStrHashAKey;
        String AStrHashBKey;
        byte[] PrevKey;
        byte[] currentKey;

        byte[] Ainput=new byte[32];
        byte[] Aresult;


        char[] datachar = data.toCharArray();



        AStrHashAKey=keygen.encKeyHalfToHexSTR(AintKey);            //Convertimos a Hexadecimal el primer elemento de la llave de encriptado.
        AStrHashBKey=SHA256G.SHA256STR(AStrHashAKey);                //Preparamos A para encriptar codificandola.
        PrevKey=SHA256G.HashStrToByte2(AStrHashBKey);
        currentKey=keygen.encKeyHalfToByteSTR(AintKey);



        for (int i=data.length()-1,j=31;(i>=data.length()-32 && i>=0);i--,j--){   //Colocamos los ultimos 32 caracteres (256 bits) del texto a encriptar en el vector que usaremos para encriptar.
            Ainput[j]=(byte)(datachar[i]&0xff);
        }
        Aresult=Ainput;
        for (int i=data.length()-1;i>=0;){



            for(int x=31;x>=0 && i>=0;x--,i--){     //Procesamos los bloques de 32 caracteres desde el final.
                datachar[i]=(char)((datachar[i] ^ (currentKey[x]&0xff))&0xff);
            }
            currentKey=SHA256G.SHA256MsnHxHex3(Aresult,PrevKey);     //La llave del siguiente bloque es el hash del bloque anterior.
            while ((currentKey==null)||(Arrays.equals(currentKey,Aresult)==true)){
                Variables.BarSize=100;
                currentKey[31]++;
                currentKey=SHA256G.SHA256MsnHxHex3(currentKey,PrevKey);
            }
            Aresult=currentKey;
            if (i<(l-1)/10){     //Solo actualizamos el estado del trabajo cada 10% de progreso.
                Variables.BarSize=97;
            }else if (i<(l-1)*2/10){
                Variables.BarSize=87;
            }else if (i<(l-1)*3/10){
                Variables.BarSize=77;
            }else if (i<(l-1)*4/10){
                Variables.BarSize=67;
            }else if (i<(l-1)*5/10){
                Variables.BarSize=57;
            }else if (i<(l-1)*6/10){
                Variables.BarSize=47;
            }else if (i<(l-1)*7/10){
                Variables.BarSize=37;
            }else if (i<(l-1)*8/10){
                Variables.BarSize=27;
            }else if (i<(l-1)*9/10){
                Variables.BarSize=17;
            }
        }

        Variables.BarSize=99;

        for (int i=data.length()-1;i>=0;i--){
            result[(2*i)]=base16[(datachar[i]/16) & 15];    //Digito hexadecimal mas significativo.
            result[(2*i)+1]=base16[datachar[i] & 15];   //Digito hexadecimal menos significativo.
        }

        Variables.BarSize=100;

        return String.valueOf(result);
    }

    public String decriptarFromHex(String data, BigInteger EncKey){
        byte[] datachar;
        int l = (data.length()/2); //Almacena el tamaño original del texto a encriptar. (en caracteres)
        Variables.BarSize=2;
        Keygen keygen = new Keygen();


        BigInteger AintKey=EncKey;
        String AStrHashAKey;
        String AStrHashBKey;
        byte[] PrevKey;
        byte[] currentKey;

        byte[] Ainput=new byte[32];
        byte[] Aresult;


        datachar = SHA256G.HashStrToByte2(data);

        char[] result = new char[datachar.length];




        AStrHashAKey=keygen.encKeyHalfToHexSTR(AintKey);            //Convertimos a Hexadecimal el primer elemento de la llave de encriptado.
        AStrHashBKey=SHA256G.SHA256STR(AStrHashAKey);                //Preparamos A para encriptar codificandola.
        PrevKey=SHA256G.HashStrToByte2(AStrHashBKey);
        currentKey=keygen.encKeyHalfToByteSTR(AintKey);



        for (int i=datachar.length-1,j=31;(i>=datachar.length-32 && i>=0);i--,j--){   //Recuperamos los ultimos 32 caracteres (256 bits) del texto original en el vector que usaremos para desencriptar.
            Ainput[j]=(byte)((datachar[i]&0xff) ^ ((currentKey[j]&0xff)) )     ;

        }
        Aresult=Ainput;


        for (int i=datachar.length-1;i>=0;){
            for(int x=31;x>=0 && i>=0;x--,i--){

                result[i]=(char)((datachar[i] ^ currentKey[x])&0xff);
            }
            currentKey=SHA256G.SHA256MsnHxHex3(Aresult,PrevKey);
            while ((currentKey==null)||(Arrays.equals(currentKey,Aresult)==true)){
                Variables.BarSize=100;
                currentKey[31]++;
                currentKey=SHA256G.SHA256MsnHxHex3(currentKey,PrevKey);
            }
            Aresult=currentKey;
            if (i<(l-1)/10){     //Solo actualizamos el estado del trabajo cada 10% de progreso.
                Variables.BarSize=85;
            }else if (i<(l-1)*2/10){
                Variables.BarSize=75;
            }else if (i<(l-1)*3/10){
                Variables.BarSize=65;
            }else if (i<(l-1)*4/10){
                Variables.BarSize=55;
            }else if (i<(l-1)*5/10){
                Variables.BarSize=45;
            }else if (i<(l-1)*6/10){
                Variables.BarSize=35;
            }else if (i<(l-1)*7/10){
                Variables.BarSize=25;
            }else if (i<(l-1)*8/10){
                Variables.BarSize=15;
            }else if (i<(l-1)*9/10){
                Variables.BarSize=5;
            }
        }


        Variables.BarSize=95;
        return String.valueOf(result);
    }

    public String encriptarToHexOLD(String data, BigInteger EncKey){

        int l = data.length();  //Almacena el tamaño original del texto a encriptar. (en caracteres)
        if (l==0) return "";    //Un texto vacio no tiene bloques: su cifrado tambien es vacio.

        int sectionsize=32; //Almacena el valor del tamaño de las secciones en caracteres.
        int bytesize;  //Almacena el valor del tamaño de bytes de la matriz.
        if(l%sectionsize!=0){   //se calcula el tamaño del vector con las secciones del texto. Si la seccion es incompleta se redondea hacia arriba.
            bytesize=(l/sectionsize)+1;

        }else{                 //si no es incompleta solo se divide el tamaño del texto entre el tamaño de las secciones.
            bytesize=l/sectionsize;
        }
        char[] result = new char[bytesize*64];    //Creamos una matriz de caracteres hexadecimales con el tamaño calculado.
        BigInteger[] dataBI = new BigInteger[bytesize];   //Variable dataBI va a guardar los valores de los datos de la matriz.
        BigInteger[] deciphereddata = new BigInteger[bytesize];  //Variable deciphereddata almacenara el valor cifrado en Big Integer.

        for (int i=0;i<dataBI.length;i++){
            dataBI[i]=BigInteger.valueOf(0);    //Rellenamos de 0s cada bloque.

        }
        char[] datachar = data.toCharArray();


        for (int i=dataBI.length-1;i>=0;i--){
            powerOf256=BigInteger.valueOf(1);
            if (i==0 && data.length()%sectionsize!=0){
                for (int j=(data.length()%sectionsize)-1;j>=0;j--){

                    dataBI[i] = dataBI[i].add(powerOf256.multiply(BigInteger.valueOf(datachar[j])));
                    powerOf256=powerOf256.multiply(BigInteger.valueOf(256));
                }
            }else {
                for (int j = data.length() - (((dataBI.length - 1) - i) * sectionsize) - 1; j >= (data.length() - (((dataBI.length - 1) - i) * sectionsize)) - sectionsize; j--) {

                    dataBI[i] = dataBI[i].add(powerOf256.multiply(BigInteger.valueOf(datachar[j])));
                    powerOf256 = powerOf256.multiply(BigInteger.valueOf(256));
                }
            }
            if (i<(dataBI.length-1)/10){     //Solo actualizamos el estado del trabajo cada 10% de progreso.
                Variables.BarSize=28;
            }else if (i<(dataBI.length-1)*2/10){
                Variables.BarSize=26;
            }else if (i<(dataBI.length-1)*3/10){
                Variables.BarSize=24;
            }else if (i<(dataBI.length-1)*4/10){
                Variables.BarSize=22;
            }else if (i<(dataBI.length-1)*5/10){
                Variables.BarSize=20;
            }else if (i<(dataBI.length-1)*6/10){
                Variables.BarSize=18;
            }else if (i<(dataBI.length-1)*7/10){
                Variables.BarSize=16;
            }else if (i<(dataBI.length-1)*8/10){
                Variables.BarSize=14;
            }else if (i<(dataBI.length-1)*9/10){
                Variables.BarSize=12;
            }
        }
        Variables.BarSize=30;
        Keygen keygen = new Keygen();
        BigInteger AintKey=EncKey;
        String AStrHashAKey;
        String AStrHashBKey;
        String AStrHashCKey;
        String AStrHashDKey;
        AStrHashAKey=keygen.encKeyHalfToHexSTR(AintKey);            //Convertimos a Hexadecimal el primer elemento de la llave de encriptado.
        AStrHashBKey=SHA256G.SHA256STR(AStrHashAKey);                //Preparamos A para encriptar codificandola.
        AStrHashCKey=keygen.encKeyHalfToHexSTR(dataBI[dataBI.length-1]);                      //Convertimos a Hexadecimal el ultimo bloque de datos.
        for (int i=dataBI.length-1;i>=0;i--){           //Iniciamos un ciclo desde el ultimo bloque.
            deciphereddata[i]=dataBI[i].xor(AintKey);    //Xor del bloque con la llave actual.
            AStrHashDKey=SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(AStrHashCKey),SHA256G.HashStrToByte2(AStrHashBKey)); //Genera el hash de encriptado a partir del hash anterior C
            while ((AStrHashDKey==null || AStrHashDKey.compareTo(AStrHashCKey)==0)){              //Verifica si la llave anteriormente generada es igual a la actual o bien, si la actual es nula.
                Variables.BarSize=100;
                AStrHashDKey=SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(AStrHashDKey+"1"),SHA256G.HashStrToByte2(AStrHashBKey)); //Si se cumple una de las condiciones anteriores añade 1 en caracter hexadecimal al final y vuelve a intentar.

            }

            AStrHashCKey=AStrHashDKey;
            AintKey=keygen.HashToBigInt(AStrHashDKey);
            if (i<(dataBI.length-1)/10){     //Solo actualizamos el estado del trabajo cada 10% de progreso.
                Variables.BarSize=64;
            }else if (i<(dataBI.length-1)*2/10){
                Variables.BarSize=60;
            }else if (i<(dataBI.length-1)*3/10){
                Variables.BarSize=56;
            }else if (i<(dataBI.length-1)*4/10){
                Variables.BarSize=52;
            }else if (i<(dataBI.length-1)*5/10){
                Variables.BarSize=48;
            }else if (i<(dataBI.length-1)*6/10){
                Variables.BarSize=44;
            }else if (i<(dataBI.length-1)*7/10){
                Variables.BarSize=40;
            }else if (i<(dataBI.length-1)*8/10){
                Variables.BarSize=36;
            }else if (i<(dataBI.length-1)*9/10){
                Variables.BarSize=32;
            }
        }
        Variables.BarSize=68;
        for (int i=dataBI.length-1;i>=0;i--){


            for (int j=63+(i*64);j>=i*64;j--){
                int d = deciphereddata[i].and(BigInteger.valueOf(0xF)).intValue();      //Obtenemos los ultimos 4 bits del BigInteger como entero.
                result[j]=base16[d];    //Convertimos el valor a su digito hexadecimal.
                deciphereddata[i] = deciphereddata[i].divide(BigInteger.valueOf(16));      //dividimos a 16 para poder leer el siguiente digito.

            }

            if (i<(dataBI.length-1)/10){     //Solo actualizamos el estado del trabajo cada 10% de progreso.
                Variables.BarSize=96;
            }else if (i<(dataBI.length-1)*2/10){
                Variables.BarSize=92;
            }else if (i<(dataBI.length-1)*3/10){
                Variables.BarSize=88;
            }else if (i<(dataBI.length-1)*4/10){
                Variables.BarSize=84;
            }else if (i<(dataBI.length-1)*5/10){
                Variables.BarSize=80;
            }else if (i<(dataBI.length-1)*6/10){
                Variables.BarSize=82;
            }else if (i<(dataBI.length-1)*7/10){
                Variables.BarSize=78;
            }else if (i<(dataBI.length-1)*8/10){
                Variables.BarSize=74;
            }else if (i<(dataBI.length-1)*9/10){
                Variables.BarSize=70;
            }
        }

        Variables.BarSize=100;
        char[] resultreal = new char [data.length()*2];
        int a;
        int contb=0;
        //Copiamos los ultimos digitos hexadecimales validos al resultado final.
        for (a=String.valueOf(result).length()-1;a>String.valueOf(result).length()-1-((data.length()*2));a--){
            int i;
            for (i=0;i<base16.length;i++){
                if (result[a] == base16[i]){
                    resultreal[resultreal.length-1-contb]=result[a];
                    break;
                }
            }
            if (i==base16.length){
                contb--;
            }
            contb++;
        }

        return String.valueOf(resultreal);
    }

    public String decriptarFromHexOLD(String data, BigInteger EncKey){
        BigInteger base = BigInteger.valueOf(16); //Variable de BigInteger base de 16

        int l = data.length(); //Almacena el tamaño original del texto a encriptar. (en caracteres)

        int sectionsize=64; //Almacena el valor del tamaño de las secciones en caracteres.
        int bytesize;  //Almacena el valor del tamaño de bytes de la matriz.
        if(l%sectionsize!=0){   //se calcula el tamaño del vector con las secciones del texto. Si la seccion es incompleta se redondea hacia arriba.
            bytesize=(l/sectionsize)+1;

        }else{                 //si no es incompleta solo se divide el tamaño del texto entre el tamaño de las secciones.
            bytesize=l/sectionsize;
        }

        BigInteger[] dataBI = new BigInteger[bytesize];   //Variable dataBI va a guardar los valores de los datos de la matriz.
        BigInteger[] deciphereddata = new BigInteger[bytesize];  //Variabile Deciferedata almacenara el valor desencriptado en Big Integer.
        char[] datachar = data.toCharArray();               //Conversion de texto cifrado a char Array.
        BigInteger product=BigInteger.valueOf(1);           //Valor BigInteger de la potencia de 16 calculada al multiplicar el valor anterior por BigInteger.valueOf(16).
        for (int i=dataBI.length-1;i>=0;i--){               //Inicializamos en 0 cada bloque.
            dataBI[i]=BigInteger.valueOf(0);    //Rellenamos de 0s cada bloque.

        }
        Variables.BarSize=2;
        BigInteger cociente=EncKey;
        for (int i=dataBI.length-1;i>=0;i--) { //Ciclo principal para conversion de la matriz Char a Decimal.
            product=BigInteger.valueOf(1);        //Producto de la potencia de 16 en cada ciclo inicia y se reinicia a 1.
            if (i==0 && data.length()%sectionsize!=0) {              //Si el indice del ciclo se encuentra en la posicion 0 y el tamaño del texto no es multiplo de 64
                for (int j = (data.length() % sectionsize) - 1; j >= 0; j--) {//Recorremos las (largo del texto cifrado %64) posiciones del bloque incompleto
                    int d;
                    for (d=0;d<base16.length && base16[d]!=datachar[j];d++){}   //Busca el caracter en la matriz de base 16 y obtiene su indice.
                    dataBI[i] = dataBI[i].add(product.multiply(BigInteger.valueOf(d)));  //Multiplica la potencia correspondiente por el valor del caracter decodificado
                    product=product.multiply(base);                 //Multiplica la potencia base y la almacena en la subecuente potencia de base
                }

                cociente=EncKey;                               //obtenemos el cociente de la llave de encriptado

                cociente=cociente.divide(product);              //dividimos el cociente de la llave de encriptado por la potencia en base 16, para obtener solo la parte alta.
                dataBI[i]=dataBI[i].add(product.multiply(cociente)); //agregamos la parte alta del cociente desde el digito numerico requerido a la potencia

            }else {                                                         //De lo contrario el bloque esta completo y se procesa completo.
                for (int j = l - (((dataBI.length - 1) - i) * sectionsize) - 1; j >= (l - (((dataBI.length - 1) - i) * sectionsize)) - sectionsize; j--) {   //Recorremos los 64 caracteres del bloque.
                    int d;
                    for (d=0;d<base16.length && base16[d]!=datachar[j];d++){}   //Busca el caracter en la matriz de base 16 y obtiene su indice.
                    dataBI[i] = dataBI[i].add(product.multiply(BigInteger.valueOf(d))); //Multiplica la potencia correspondiente por el valor del caracter decodificado
                    product=product.multiply(base);                  //Multiplica la potencia base y la almacena en la subecuente potencia de base
                }

            }
            if (i<(dataBI.length-1)/10){     //Solo actualizamos el estado del trabajo cada 10% de progreso.
                Variables.BarSize=36;
            }else if (i<(dataBI.length-1)*2/10){
                Variables.BarSize=32;
            }else if (i<(dataBI.length-1)*3/10){
                Variables.BarSize=28;
            }else if (i<(dataBI.length-1)*4/10){
                Variables.BarSize=24;
            }else if (i<(dataBI.length-1)*5/10){
                Variables.BarSize=20;
            }else if (i<(dataBI.length-1)*6/10){
                Variables.BarSize=16;
            }else if (i<(dataBI.length-1)*7/10){
                Variables.BarSize=12;
            }else if (i<(dataBI.length-1)*8/10){
                Variables.BarSize=8;
            }else if (i<(dataBI.length-1)*9/10){
                Variables.BarSize=4;
            }
        }
        Variables.BarSize=40;
        Keygen keygen = new Keygen();
        BigInteger AintKey=EncKey;
        String AStrHashAKey;
        String AStrHashBKey;
        String AStrHashCKey;
        String AStrHashDKey;
        AStrHashAKey=keygen.encKeyHalfToHexSTR(AintKey);            //Convertimos a Hexadecimal el primer elemento de la llave de encriptado.
        AStrHashBKey=SHA256G.SHA256STR(AStrHashAKey);                //Preparamos A para encriptar codificandola.
        AStrHashCKey=keygen.encKeyHalfToHexSTR(dataBI[dataBI.length-1].xor(EncKey));                      //Recuperamos en Hexadecimal el ultimo bloque original.
        for (int i=dataBI.length-1;i>=0;i--){           //Iniciamos un ciclo desde el ultimo bloque.
            deciphereddata[i]=dataBI[i].xor(AintKey);    //Xor del bloque con la llave actual.
            AStrHashDKey=SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(AStrHashCKey),SHA256G.HashStrToByte2(AStrHashBKey)); //Genera el hash de encriptado a partir del hash anterior C
            while ((AStrHashDKey==null || AStrHashDKey.compareTo(AStrHashCKey)==0)){              //Verifica si la llave anteriormente generada es igual a la actual o bien, si la actual es nula.
                AStrHashDKey=SHA256G.SHA256MsnHxHex2(SHA256G.HashStrToByte2(AStrHashDKey+"1"),SHA256G.HashStrToByte2(AStrHashBKey)); //Si se cumple una de las condiciones anteriores añade 1 en caracter hexadecimal al final y vuelve a intentar.

            }

            AStrHashCKey=AStrHashDKey;
            AintKey=keygen.HashToBigInt(AStrHashDKey);
            if (i<(dataBI.length-1)/10){     //Solo actualizamos el estado del trabajo cada 10% de progreso.
                Variables.BarSize=76;
            }else if (i<(dataBI.length-1)*2/10){
                Variables.BarSize=72;
            }else if (i<(dataBI.length-1)*3/10){
                Variables.BarSize=68;
            }else if (i<(dataBI.length-1)*4/10){
                Variables.BarSize=64;
            }else if (i<(dataBI.length-1)*5/10){
                Variables.BarSize=60;
            }else if (i<(dataBI.length-1)*6/10){
                Variables.BarSize=56;
            }else if (i<(dataBI.length-1)*7/10){
                Variables.BarSize=52;
            }else if (i<(dataBI.length-1)*8/10){
                Variables.BarSize=48;
            }else if (i<(dataBI.length-1)*9/10){
                Variables.BarSize=44;
            }
        }
        Variables.BarSize=80;
        char[] resultant = new char[bytesize*32];

        for (int a=bytesize-1;a>=0;a--){
            for (int b=31+(32*a);b>=0+(32*a);b--) {
                resultant[b] = (char) (deciphereddata[a].and(BigInteger.valueOf(255)).intValue());   //Conversion de BigInteger a char
                deciphereddata[a] = deciphereddata[a].divide(BigInteger.valueOf(256));              //Dividir por 256 para obtener el siguiente carácter.
            }
            if (a<(deciphereddata.length-1)/10){     //Solo actualizamos el estado del trabajo cada 10% de progreso.
                Variables.BarSize=94;
            }else if (a<(deciphereddata.length-1)*2/10){
                Variables.BarSize=93;
            }else if (a<(deciphereddata.length-1)*3/10){
                Variables.BarSize=92;
            }else if (a<(deciphereddata.length-1)*4/10){
                Variables.BarSize=91;
            }else if (a<(deciphereddata.length-1)*5/10){
                Variables.BarSize=90;
            }else if (a<(deciphereddata.length-1)*6/10){
                Variables.BarSize=88;
            }else if (a<(deciphereddata.length-1)*7/10){
                Variables.BarSize=86;
            }else if (a<(deciphereddata.length-1)*8/10){
                Variables.BarSize=84;
            }else if (a<(deciphereddata.length-1)*9/10){
                Variables.BarSize=82;
            }
        }
        Variables.BarSize=95;
        int conta=0;
// Start reading from the beginning to find the first valid character
        while (conta < resultant.length) {
            if (resultant[conta] >= 0x20 && resultant[conta] <= 0x7e) {
                break; // Found the first valid character
            }
            conta++;
        }
        if (conta >= resultant.length) {    // No valid character found, keep the whole array
            conta = 0;
        }
// Copy valid characters from resultant array to new array
        char[] resultreal = new char[resultant.length - conta];
        for (int i = 0; i < resultreal.length; i++) {
            resultreal[i] = resultant[i + conta];
        }

        char[] resultrealF= new char[data.length()/2];   //El texto original mide la mitad del texto hexadecimal.
        for(int t=resultrealF.length-1,tt=0;t>=0;t--,tt++){
            resultrealF[t]=resultant[resultant.length-1-tt];
        }

        return String.valueOf(resultrealF);
    }
}
