// Stand-in for Luban (top.zibin.luban), which no registry serves: decides per path whether it is
// compressed (false = the original file is handed back).
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
