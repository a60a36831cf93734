/*
 * Carries one saved quiz: the seven catalogue fields, its question count, the last question
 * reached, the total and student scores and an etat value. Every field has a plain getter and
 * setter, so an instance stays mutable after construction. The full constructor fills everything
 * except id. DevoirsOnline builds one this way, with the question count taken from the downloaded
 * file and zero progress, scores and etat, before passing it to DevoirsBD.insertDevoir.
 */
package aplus.phychimseconde;

public class Devoir
{
    /**
     * Neither constructor sets it, so it stays at the int default 0 until setId is called.
     */
    private int id;

    private String file;
    private String titre;
    private String description;
    private String discipline;
    private String niveau;
    private String specialite;
    private String duree;
    private int nbrQuestion;
    private int lastQuestion;
    private float scoreTotal;
    private float scoreEleve;
    private int etat;

    /**
     * Leaves every field at its default: null strings and zero numbers.
     */
    public Devoir()
    {
    }

    /**
     * Seven String parameters come first in field order, then the two counts, the two scores and
     * etat; swapping two arguments of the same type still compiles.
     */
    public Devoir(String file, String titre, String description,
                  String discipline, String niveau, String specialite, String duree,
                  int nbrQuestion, int lastQuestion, float scoreTotal, float scoreEleve, int etat)
    {
        this.file = file;
        this.titre = titre;
        this.description = description;
        this.discipline = discipline;
        this.niveau = niveau;
        this.specialite = specialite;
        this.duree = duree;
        this.nbrQuestion = nbrQuestion;
        this.lastQuestion = lastQuestion;
        this.scoreTotal = scoreTotal;
        this.scoreEleve = scoreEleve;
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

    public String getFile()
    {
        return file;
    }

    public void setFile(String file)
    {
        this.file = file;
    }

    public String getTitre()
    {
        return titre;
    }

    public void setTitre(String titre)
    {
        this.titre = titre;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDiscipline()
    {
        return discipline;
    }

    public void setDiscipline(String discipline)
    {
        this.discipline = discipline;
    }

    public String getNiveau()
    {
        return niveau;
    }

    public void setNiveau(String niveau)
    {
        this.niveau = niveau;
    }

    public String getSpecialite()
    {
        return specialite;
    }

    public void setSpecialite(String specialite)
    {
        this.specialite = specialite;
    }

    public String getDuree()
    {
        return duree;
    }

    public void setDuree(String duree)
    {
        this.duree = duree;
    }

    public int getNbrQuestion()
    {
        return nbrQuestion;
    }

    public void setNbrQuestion(int nbrQuestion)
    {
        this.nbrQuestion = nbrQuestion;
    }

    public int getLastQuestion()
    {
        return lastQuestion;
    }

    public void setLastQuestion(int lastQuestion)
    {
        this.lastQuestion = lastQuestion;
    }

    public float getScoreTotal()
    {
        return scoreTotal;
    }

    public void setScoreTotal(float scoreTotal)
    {
        this.scoreTotal = scoreTotal;
    }

    public float getScoreEleve()
    {
        return scoreEleve;
    }

    public void setScoreEleve(float scoreEleve)
    {
        this.scoreEleve = scoreEleve;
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
        // Floats print in Java's default form, so scores 1.5f and 2f give "Score : 1.5 / 2.0"; id
        // prints as 0 unless setId was called.
        String msg = "ID : " + id + "\nFichier : " + file + "\nTitre : " + titre
                + "\nScore : " + scoreEleve + " / " + scoreTotal;
        return msg;
    }

}
