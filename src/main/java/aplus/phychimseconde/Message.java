/*
 * Holds one question of an assignment together with the student's answer and its scoring, as a
 * plain record with a getter and setter for each field. The id is set only through setId. The two
 * full constructors differ only in taking the two results as float or as int. toString prints the
 * id, number, statement and solution.
 */
package aplus.phychimseconde;

public class Message
{
    /**
     * Left at 0 by every constructor, so it must be assigned afterwards with setId.
     */
    private int id;

    private String numQst;
    private String enonce;
    private String solution;
    private int typeQst;

    private String reponse;
    private int etatRep;
    /**
     * Both results are stored as float; the int constructor widens its arguments into these
     * fields.
     */
    private float resultRep;
    private float resultAll;
    private int idDevoir;
    private String date;


    private int type;
    private int etat;

    /**
     * Leaves strings null and numbers 0 for the setters to fill.
     */
    public Message()
    {
    }


    public Message(String numQst, String enonce, String solution,
                   int typeQst, String reponse, int etatRep, float resultRep, float resultAll,
                   int idDevoir, String date, int type, int etat)
    {
        this.numQst = numQst;
        this.enonce = enonce;
        this.solution = solution;
        this.typeQst = typeQst;

        this.reponse = reponse;
        this.etatRep = etatRep;
        this.resultRep = resultRep;
        this.resultAll = resultAll;
        this.idDevoir = idDevoir;
        this.date = date;

        this.type = type;
        this.etat = etat;
    }

    /**
     * Makes the same assignments as the float constructor; a call with int results picks this
     * overload as the more specific one, and the values are widened to float.
     */
    public Message(String numQst, String enonce, String solution,
                   int typeQst, String reponse, int etatRep, int resultRep, int resultAll,
                   int idDevoir, String date, int type, int etat)
    {
        this.numQst = numQst;
        this.enonce = enonce;
        this.solution = solution;
        this.typeQst = typeQst;

        this.reponse = reponse;
        this.etatRep = etatRep;
        this.resultRep = resultRep;
        this.resultAll = resultAll;
        this.idDevoir = idDevoir;
        this.date = date;

        this.type = type;
        this.etat = etat;
    }


    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }


    public String getNumQst()
    {
        return numQst;
    }

    public void setNumQst(String num)
    {
        this.numQst = num;
    }

    public String getEnonce()
    {
        return enonce;
    }

    public void setEnonce(String enonce)
    {
        this.enonce = enonce;
    }

    public String getSolution()
    {
        return solution;
    }

    public void setSolution(String solution)
    {
        this.solution = solution;
    }

    public int getTypeQst()
    {
        return typeQst;
    }

    public void setTypeQst(int typeQst)
    {
        this.typeQst = typeQst;
    }

    public String getReponse()
    {
        return reponse;
    }

    public void setReponse(String reponse)
    {
        this.reponse = reponse;
    }

    public int getEtatRep()
    {
        return etatRep;
    }

    public void setEtatRep(int etatRep)
    {
        this.etatRep = etatRep;
    }

    public float getResultRep()
    {
        return resultRep;
    }

    public void setResultRep(float resultRep)
    {
        this.resultRep = resultRep;
    }

    public float getResultAll()
    {
        return resultAll;
    }

    public void setResultAll(float resultAll)
    {
        this.resultAll = resultAll;
    }

    public int getIdDevoir()
    {
        return idDevoir;
    }

    public void setIdDevoir(int idDevoir)
    {
        this.idDevoir = idDevoir;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getEtat()
    {
        return etat;
    }

    public void setEtat(int etat)
    {
        this.etat = etat;
    }


    @Override
    public String toString()
    {
        // Only four fields appear, each on its own line; a field never set prints as null.
        String msg = "ID : " + id + "\nN : " + numQst + "\nEnonce : " + enonce
                + "\nSol : " + solution;
        return msg;
    }

}
