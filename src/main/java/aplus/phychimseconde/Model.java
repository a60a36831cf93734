/*
 * Pairs a name with an integer value, both set by the constructor and read back through getters.
 */
package aplus.phychimseconde;

public class Model
{
    String name;
    public int value;

    public Model(String name, int value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return this.name;
    }

    public int getValue()
    {
        return this.value;
    }

}
