/*
 * Holds a number, a title and a link, each set once by the constructor and afterwards only
 * readable through its getter, as there are no setters.
 */
package aplus.phychimseconde;

public class App
{
    private String num;
    private String titre;
    private String lien;

    public App(String num, String titre, String lien)
    {
        this.num = num;
        this.titre = titre;
        this.lien = lien;
    }

    public String getNum()
    {
        return num;
    }

    public String getTitre()
    {
        return titre;
    }

    public String getLien()
    {
        return lien;
    }

}
