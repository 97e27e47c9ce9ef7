/*
 * Adds access to the backing Java class to a DeclarationContainer.
 */
package reflection;

import meta.DeclarationContainer;

public interface ClassContainer extends DeclarationContainer
{
    Class<?> jClass();
}
