package net.fenvaro.eq.bassbooster

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric's runner, set to create the manifest's content providers before Application.onCreate
 * as the host does: Robolectric leaves them out unless its test environment is told to install
 * them, so androidx.startup's InitializationProvider (and the initializers it runs) would not start.
 */
class AppStartRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        // The cast holds only under Robolectric's Android sandbox. Any other sandbox fails here
        // with a ClassCastException.
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // The setter is looked up by name on the environment's runtime class, with a primitive
        // boolean parameter. If it is absent, getMethod throws before the test starts.
        val install = environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
        install.invoke(environment, true)
        // The application is set up here; other tests that share this sandbox keep the default.
        try { super.beforeTest(sandbox, method, bootstrappedMethod) } finally { install.invoke(environment, false) }
    }
}
